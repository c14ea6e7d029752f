package app.core;

/**
 * Follows one session through its core.
 */
public class SessionTracker {

    public final SessionCore core;

    public SessionTracker(SessionCore core) {
        this.core = core;
    }
}
