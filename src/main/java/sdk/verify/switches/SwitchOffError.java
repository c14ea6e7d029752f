package sdk.verify.switches;

/**
 * The verification SDK is switched off by its config.
 */
public class SwitchOffError extends Exception {

    public SwitchOffError() {
        // Callers receive this as the cause of a VerifyException.
        super("The verification SDK is switched off");
    }
}
