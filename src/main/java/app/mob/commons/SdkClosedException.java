package app.mob.commons;

/**
 * The service is closed by the server's config (isClose).
 */
public class SdkClosedException extends Exception {

    public SdkClosedException() {
        // Fixed message, with no cause or code attached.
        super("The verification service is closed");
    }
}
