package app.switches.errors;

/**
 * The SDK was used before it was started, or without the user's privacy grant.
 */
public class SdkNotInitException extends RuntimeException {

    public SdkNotInitException() {
        // Unchecked, so callers are not forced to catch it.
        super("SDK not initialized");
    }
}
