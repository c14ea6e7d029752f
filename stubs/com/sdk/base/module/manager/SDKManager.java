package com.sdk.base.module.manager;

import android.content.Context;

/**
 * Stand-in for CUCC's one-key login SDK manager (a sign-in service on the phone network): keeps the
 * app credentials the CUCC client needs.
 */
public class SDKManager {

    static volatile String clientId;
    static volatile String clientSecret;

    /** Turns the SDK's debug log on or off; this stand-in has no log. */
    public static void f(boolean debug) {
    }

    public static void init(Context context, String clientId, String clientSecret) {
        SDKManager.clientId = clientId;
        SDKManager.clientSecret = clientSecret;
    }

    /** Whether init was given both credentials. */
    public static boolean isInitialized() {
        return clientId != null && !clientId.isEmpty() && clientSecret != null && !clientSecret.isEmpty();
    }
}
