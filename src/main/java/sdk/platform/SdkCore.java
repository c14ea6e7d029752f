package sdk.platform;

import android.content.Context;

/**
 * What the host gives the verification SDK before it starts: the application context, the app key
 * and the user's privacy grant (0 unknown, 1 accepted, 2 not required, anything else refused).
 */
public class SdkCore {

    private static Context context;
    private static String appKey;
    /**
     * Stays 0, unknown, until the host sets it.
     */
    private static int privacyGrantStatus;

    public static void init(Context context, String appKey) {
        // Only the application context is kept, so the static field never holds an Activity. A
        // null context throws here.
        SdkCore.context = context.getApplicationContext();
        SdkCore.appKey = appKey;
    }

    public static void setPrivacyGrantStatus(int status) {
        privacyGrantStatus = status;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static int getPrivacyGrantStatus() {
        return privacyGrantStatus;
    }
}
