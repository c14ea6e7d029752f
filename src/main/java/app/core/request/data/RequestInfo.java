package app.core.request.data;

/**
 * Request data that a session builds.
 */
public class RequestInfo {

    /**
     * It has no fields, so a request carries nothing of its own.
     */
    public static class Request {
    }
}
