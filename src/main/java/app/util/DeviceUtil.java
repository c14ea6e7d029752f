/*
 * Gathers device and environment details as strings: Android ID, locale, IMEI or MEID, Wi-Fi MAC
 * address, network generation, screen size, SIM operator and time zone. Most lookups return an
 * empty string or null rather than throw, though some do throw, such as a non-Activity context for
 * screen size. Identifier lookups branch by API level, and the IMEI/MEID paths settle between two
 * slot values through chooseNonEmpty. Telephony calls go through getTelephonyManager, which reads
 * GameSdk.activity, so that field must be set before getImei, getImeiOrMeid or getOperatorName
 * run.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import h.t.overtime.GameSdk;

public final class DeviceUtil {

    /**
     * Reads the "android_id" key through Settings.System on the context's content resolver; the
     * settings call returns null when the key is absent.
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Country code of the current configuration locale; an empty string if the locale has no
     * country.
     */
    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getImei() {
        return getImeiOrMeid(true);
    }

    /**
     * isImei picks IMEI (true) or MEID (false). Each API range uses its own source, and the result
     * is "" when nothing usable is found.
     */
    @SuppressLint("HardwareIds")
    public static String getImeiOrMeid(boolean isImei) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        } else {
            TelephonyManager tm = getTelephonyManager();
            String imei;
            String second;
            String property;
            // On Android 8 and 9, reads slots 0 and 1 directly and keeps one through
            // chooseNonEmpty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isImei) {
                    imei = chooseNonEmpty(tm.getImei(0), tm.getImei(1));
                } else {
                    imei = chooseNonEmpty(tm.getMeid(0), tm.getMeid(1));
                }

                return imei;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Android 5 to 7.1, a vendor system property is tried first; if it is empty,
                // the method falls back to getDeviceId calls.
                property = getSystemProperty(isImei ? "ril.gsm.imei" : "ril.cdma.meid");
                if (!TextUtils.isEmpty(property)) {
                    // A value with one comma, e.g. "A,B", goes through chooseNonEmpty, which keeps
                    // "A" as the smaller string. With no comma the whole value is returned; with
                    // more commas, only the text before the first comma.
                    String[] parts = property.split(",");
                    if (parts.length == 2) {
                        return chooseNonEmpty(parts[0], parts[1]);
                    } else {
                        return parts[0];
                    }
                } else {
                    imei = tm.getDeviceId();

                    try {
                        // Reflectively calls the getDeviceId(int) overload with slot 1 for IMEI or
                        // 2 for MEID; if the method is missing or fails, the second value becomes
                        // "".
                        second = (String) tm.getClass().getMethod("getDeviceId", Integer.TYPE).invoke(tm, !isImei ? 2 : 1);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        second = "";
                    }

                    // IMEI candidates shorter than 15 characters are blanked, and MEID candidates
                    // of exactly 14 characters are blanked. A null stays null, which
                    // chooseNonEmpty treats as empty.
                    if (isImei) {
                        if (imei != null && imei.length() < 15) {
                            imei = "";
                        }

                        if (second != null && second.length() < 15) {
                            second = "";
                        }

                        return chooseNonEmpty(imei, second);
                    } else {
                        if (imei != null && imei.length() == 14) {
                            imei = "";
                        }

                        if (second != null && second.length() == 14) {
                            second = "";
                        }

                        return chooseNonEmpty(imei, second);
                    }
                }
            } else {
                // Before Lollipop only the single getDeviceId value is used. It is accepted as
                // IMEI when at least 15 long and as MEID when exactly 14 long; otherwise the
                // result is "".
                String deviceId = tm.getDeviceId();
                if (isImei) {
                    if (deviceId != null && deviceId.length() >= 15) {
                        return deviceId;
                    }
                } else if (deviceId != null && deviceId.length() == 14) {
                    return deviceId;
                }

                return "";
            }
        }
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Reads only the first line of the wlan0 address file. Returns null if the file can't be read,
     * and also if it is empty, since readLine returns null at end of file.
     */
    public static String readWlanMacFile() {
        File wlan0 = new File("/sys/class/net/wlan0/address");
        String mac = null;

        try (BufferedReader reader = new BufferedReader(new FileReader(wlan0))) {
            mac = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mac;
    }

    /**
     * Returns null for a null context, a missing WifiManager or missing connection info; errors
     * from getConnectionInfo are swallowed into that null case.
     */
    public static String getWifiMac(Context context) {
        if (context == null) {
            return null;
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            } else {
                WifiInfo wifiInfo = null;

                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                }

                if (wifiInfo == null) {
                    return null;
                } else {
                    String mac = wifiInfo.getMacAddress();
                    // Uppercasing with Locale.ENGLISH keeps hex letters stable under any default
                    // locale; an empty string is returned unchanged.
                    return !TextUtils.isEmpty(mac) ? mac.toUpperCase(Locale.ENGLISH) : mac;
                }
            }
        }
    }

    /**
     * Scans all network interfaces for one named wlan0, ignoring case, and formats its hardware
     * address. Returns null if there is no such interface, it has no address, or anything throws.
     */
    public static String getMacFromInterfaces() {
        StringBuilder stringBuilder;
        try {
            List<NetworkInterface> nifs = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d("Utils", "all:" + nifs.size());
            Iterator<NetworkInterface> iterator = nifs.iterator();

            NetworkInterface nif;
            // The do-while advances until a wlan0 interface is found and returns null once the
            // iterator runs out.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                nif = iterator.next();
            } while (!nif.getName().equalsIgnoreCase("wlan0"));

            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
                return null;
            }

            Log.d("Utils", "macBytes:" + macBytes.length + "," + nif.getName());
            stringBuilder = new StringBuilder();
            // Each byte becomes two uppercase hex digits plus a colon, with negative bytes printed
            // as their unsigned value. For example, {0x0A, (byte)0xFF} gives "0A:FF:", and
            // removing the trailing colon leaves "0A:FF"; an empty address gives "".
            for (byte b : macBytes) {
                stringBuilder.append(String.format("%02X:", b));
            }

            return stringBuilder.length() > 0 ? stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString() : stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Chooses exactly one source by API level: WifiInfo below Android 6, the wlan0 file on Android
     * 6 only, and interface scanning from Android 7 on. A null result or the fixed value
     * 02:00:00:00:00:00 (any case) counts as not found. No other source is tried; the method logs
     * and returns null.
     */
    public static String getMacAddress(Context context) {
        String macAddress;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getWifiMac(context);
            if (macAddress != null) {
                Log.d("Utils", "android 5.0以前的方式获取mac" + macAddress);
                if (!macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                    return macAddress;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            macAddress = readWlanMacFile();
            if (macAddress != null) {
                Log.d("Utils", "android 6~7 的方式获取的mac" + macAddress);
                if (!macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                    return macAddress;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            macAddress = getMacFromInterfaces();
            if (macAddress != null) {
                Log.d("Utils", "android 7以后 的方式获取的mac" + macAddress);
                if (!macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                    return macAddress;
                }
            }
        }

        Log.d("Utils", "没有获取到MAC");
        return null;
    }

    /**
     * Both null or empty gives "". If only one side is non-empty, it is returned. If both are, the
     * lexicographically smaller by compareTo wins, with lhs on a tie, so swapping the arguments
     * gives the same result. For example, ("86", "35") returns "35" and (null, "x") returns "x".
     */
    public static String chooseNonEmpty(String lhs, String rhs) {
        boolean lEmpty = TextUtils.isEmpty(lhs);
        boolean rEmpty = TextUtils.isEmpty(rhs);
        if (!lEmpty || !rEmpty) {
            return lEmpty != rEmpty ? (lEmpty ? rhs : lhs) : (lhs.compareTo(rhs) <= 0 ? lhs : rhs);
        } else {
            return "";
        }
    }

    /**
     * Returns "WIFI" for Wi-Fi, or a generation label from "2G" to "5G" for mobile. Returns ""
     * when there is no active, available network, or when it is neither Wi-Fi nor mobile.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = mNetworkInfo.getSubtypeName();
                // Case order doesn't matter in a switch, so LTE and NR still match their own
                // labels even though they follow default. Unlisted subtypes return the subtype
                // name itself, except TD-SCDMA, WCDMA and CDMA2000 (any case), which count as
                // "3G".
                switch (mNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    default:
                        return !subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000") ? subtypeName : "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Formats the size as width*height in pixels, e.g. "1080*2340". getScreenSize always returns
     * two values, so in practice the result is never "".
     */
    public static String getScreenResolution(Context context) {
        Integer[] width_height = getScreenSize(context);
        if (width_height != null && width_height.length >= 2) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(width_height[0]);
            stringBuilder.append("*");
            stringBuilder.append(width_height[1]);
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * The context must be an Activity; any other context throws ClassCastException. Values come
     * from the default display's metrics.
     */
    public static Integer[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new Integer[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Maps a handful of SIM operator numeric codes onto three fixed display names. Any other code,
     * including an empty one, is returned unchanged, and a null code gives "".
     */
    public static String getOperatorName() {
        TelephonyManager telManager = getTelephonyManager();
        String operator = telManager.getSimOperator();
        if (operator == null) {
            return "";
        } else {
            switch (operator) {
                case "46000":
                case "46002":
                case "46007":
                case "46020":
                    return "中国移动";
                case "46001":
                case "46006":
                case "46009":
                    return "中国联通";
                case "46003":
                case "46005":
                case "46011":
                    return "中国电信";
                default:
                    return operator;
            }
        }
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(name, "") through reflection; the class
     * object is passed as receiver, which is ignored for a static method. Any reflection failure
     * yields "", the same as an unset property.
     */
    public static String getSystemProperty(String propName) {
        String line;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            line = (String) get.invoke(clazz, propName, "");
        } catch (Exception e) {
            line = "";
        }

        return line;
    }

    /**
     * Reads the static GameSdk.activity; if it is null this throws NullPointerException, so the
     * telephony helpers only work after it is set.
     */
    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) GameSdk.activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Formats the default time zone, as Calendar sees it at call time, with RTL wrapping
     * requested.
     */
    public static String getTimeZoneString() {
        Calendar now = Calendar.getInstance();
        return formatTimeZone(now.getTimeZone(), true);
    }

    /**
     * Formats the current instant's offset in tz with the "ZZZZ" pattern, so daylight saving at
     * this moment is reflected. BidiFormatter then wraps the text using the default locale's
     * direction, so the offset's sign and digits keep their order inside right-to-left text.
     */
    public static String formatTimeZone(TimeZone tz, boolean adaptRtlLayout) {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("ZZZZ");
        format.setTimeZone(tz);
        String output = format.format(d);
        boolean rtlLayout = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        BidiFormatter bidiFormatter = BidiFormatter.getInstance();
        return bidiFormatter.unicodeWrap(output, rtlLayout ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
    }
}
