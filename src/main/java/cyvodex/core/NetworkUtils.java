/*
 * Reports, from the given context's system services, whether Wi-Fi is connected now and whether
 * mobile data is switched on.
 */
package cyvodex.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Wi-Fi and mobile-data state.
 */
public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isMobileDataEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.isDataEnabled();
        } catch (SecurityException e) {
            // Without permission to read the setting, data counts as off instead of the
            // SecurityException reaching the caller.
            return false;
        }
    }
}
