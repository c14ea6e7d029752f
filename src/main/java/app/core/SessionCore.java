package app.core;

/**
 * State of one session: name, listener, enabled state, sources and version. It is created while
 * the session is still being constructed, so it reads nothing of the subclass but its default.
 */
public class SessionCore {

    public final AdSession session;
    public String name;
    public SessionCallback callback;
    public boolean enabled;
    public int count;
    public String version;
    public String[] sources;

    public SessionCore(AdSession session) {
        this.session = session;
        // enabled starts from the session's own default, not from false.
        this.enabled = session.isEnabledDefault();
    }

    public SessionTracker createTracker() {
        return new SessionTracker();
    }

    public SessionCallback getCallback() {
        return callback;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(SessionCallback listener) {
        this.callback = listener;
    }

    /**
     * Counts one more refresh of the shared config state.
     */
    public void refresh() {
        // The count only grows; nothing here resets it.
        count++;
    }

    /**
     * Active while the session is enabled and the shared config state is on.
     */
    public boolean isActive() {
        // Both must hold: a disabled session stays inactive even while the shared state is on.
        return enabled && SessionConfig.getState();
    }

    public int getCount() {
        return count;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void updateVersion(String version) {
        this.version = version;
    }

    /**
     * Keeps the sources (null clears them) and hands them to the session.
     */
    public void setSources(String[] sources) {
        // The clone keeps later changes to the caller's array out of this state, and the session
        // is handed the copy.
        this.sources = sources == null ? null : sources.clone();
        session.onSources(this.sources);
    }

    public boolean isReady() {
        // Ready needs enabled and at least one source; null or an empty array is not ready.
        return enabled && sources != null && sources.length > 0;
    }
}
