package sdk.verify.switches.privacy;

/**
 * The user has not granted the privacy policy.
 */
public class PrivacyError extends Exception {

    public PrivacyError() {
        // Callers receive this as the cause of a VerifyException.
        super("The privacy policy is not granted");
    }
}
