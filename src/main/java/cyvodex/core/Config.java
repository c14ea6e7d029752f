package cyvodex.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import sdk.base.utils.NumberUtils;
import sdk.platform.SdkCore;

import java.util.HashMap;

/**
 * The SDK's switches from its stored config, and the SIM's identifiers.
 */
public class Config {

    /** Whether the host started the SDK with a platform app key. */
    public static boolean isMob() {
        // An empty or null app key reads as not started with the platform.
        return !TextUtils.isEmpty(SdkCore.getAppKey());
    }

    /** Whether the stored config switches the SDK off (clientConfig "disable" = 1). */
    public static boolean isDisabled() {
        HashMap config = VerifyPrefs.getConfig();
        Object clientConfig = config == null ? null : config.get("clientConfig");
        // A missing config, a clientConfig that is not a HashMap, or no "disable" entry (default
        // 0) leaves the SDK on; only exactly 1 switches it off.
        return clientConfig instanceof HashMap && NumberUtils.getOrDefault(((HashMap) clientConfig).get("disable"), 0).intValue() == 1;
    }

    /** The SIM's IMSI, "" where the system withholds it. */
    public static String getImsi() {
        try {
            // A SecurityException and a null ID both come back as "", so callers never get null.
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's ICCID, "" where the system withholds it. */
    public static String getIccid() {
        try {
            String iccid = telephony().getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) SdkCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
