/*
 * Applies NetworkCompat to the application context only when Wi-Fi is connected, mobile data is
 * enabled, the brand is OPPO on API 23 to 28, the OPPO network setting is 0 and pre-verification
 * has not yet succeeded; a failure inside apply is logged and swallowed.
 */
package cyvodex.core;

import android.os.Build;

import sdk.platform.SdkCore;
import sdk.platform.verify.NetworkCompat;
import app.cyvodex.SdkSettings;
import verify.sdk.SdkHolder;

public class OppoCompatHelper {
    public static void ensureOppoCompat(){
        if (NetworkUtils.isWifiConnected(SdkCore.getContext())) {
            if (NetworkUtils.isMobileDataEnabled(SdkCore.getContext())) {
                if (Build.BRAND.equalsIgnoreCase("OPPO")
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                        && SdkSettings.getInstance().getOppoNet() == 0
                        && !VerifyPrefs.isPreVerifySuccess()){
                    try {
                        NetworkCompat.apply(SdkCore.getContext().getApplicationContext());
                    } catch (Exception e) {
                        SdkHolder.getInstance().error(e);
                    }
                }
            }
        }
    }
}
