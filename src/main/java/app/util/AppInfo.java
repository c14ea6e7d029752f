/*
 * Reads the host app's package name, versionName and label from the given context and its package
 * manager.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's name, package and version.
 */
public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDisplayName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
