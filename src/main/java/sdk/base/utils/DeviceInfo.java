/*
 * Wraps a Context given to from and reads each device or app fact fresh on every call, with
 * nothing cached. The version and telephony lookups turn a missing value or a refusal into ""
 * rather than null or an exception. The Android ID is passed on exactly as Settings returns it.
 */
package sdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device and app facts the verification SDK reports.
 */
public class DeviceInfo {

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo from(Context context) {
        return new DeviceInfo(context);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /** The app's version name, "" when it has none. */
    public String getAppVersion() {
        try {
            // Flag 0 asks for no extra package details; a NameNotFoundException yields "" like a
            // missing version name.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getDeviceName() {
        // Reads the user-set device name from global settings; where it is absent, the build's
        // device code name is used instead.
        String name = Settings.Global.getString(context.getContentResolver(), "device_name");
        return name == null ? Build.DEVICE : name;
    }

    public String getRomVersion() {
        return Build.DISPLAY;
    }

    /** Total memory in bytes. */
    public long getMemorySize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /** The phone's device id, "" where the system withholds it. */
    public String getDeviceId() {
        try {
            String id = telephony().getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The phone's IMEI, "" where the system withholds it. */
    public String getImei() {
        try {
            String imei = telephony().getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The TelephonyManager is fetched from the stored context on each call rather than kept in a
     * field.
     */
    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
