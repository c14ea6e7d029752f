package app.core;

/**
 * The tracker a session's core makes for it (SessionCore.createTracker).
 */
public class SessionTracker {
}
