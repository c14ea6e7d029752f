package sdk.verify.app.core;

import app.switches.errors.SdkNotInitException;
import sdk.platform.SdkCore;

/**
 * Refuses work before the host has given SdkCore its context.
 */
public class InitChecker {

    public static void check() {
        // Only the context is checked, so a null app key still passes.
        if (SdkCore.getContext() == null) {
            throw new SdkNotInitException();
        }
    }
}
