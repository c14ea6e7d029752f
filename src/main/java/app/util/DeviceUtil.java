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

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getImei() {
        return getImeiOrMeid(true);
    }

    @SuppressLint("HardwareIds")
    public static String getImeiOrMeid(boolean isImei) {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        } else {
            TelephonyManager tm = getTelephonyManager();
            String imei;
            String second;
            String property;
            if (Build.VERSION.SDK_INT >= 26) {
                if (isImei) {
                    imei = chooseNonEmpty(tm.getImei(0), tm.getImei(1));
                } else {
                    imei = chooseNonEmpty(tm.getMeid(0), tm.getMeid(1));
                }

                return imei;
            } else if (Build.VERSION.SDK_INT >= 21) {
                property = getSystemProperty(isImei ? "ril.gsm.imei" : "ril.cdma.meid");
                if (!TextUtils.isEmpty(property)) {
                    String[] parts = property.split(",");
                    if (parts.length == 2) {
                        return chooseNonEmpty(parts[0], parts[1]);
                    } else {
                        return parts[0];
                    }
                } else {
                    imei = tm.getDeviceId();

                    try {
                        second = (String) tm.getClass().getMethod("getDeviceId", Integer.TYPE).invoke(tm, !isImei ? 2 : 1);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        second = "";
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        second = "";
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        second = "";
                    }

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
                    return !TextUtils.isEmpty(mac) ? mac.toUpperCase(Locale.ENGLISH) : mac;
                }
            }
        }
    }

    public static String getMacFromInterfaces() {
        StringBuilder stringBuilder;
        try {
            List<NetworkInterface> nifs = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d("Utils", "all:" + nifs.size());
            Iterator<NetworkInterface> iterator = nifs.iterator();

            NetworkInterface nif;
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
            byte[] bytes = macBytes;
            int length = macBytes.length;

            for (int i = 0; i < length; ++i) {
                byte b = bytes[i];
                stringBuilder.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
            }

            return stringBuilder.length() > 0 ? stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString() : stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        String macAddress;
        if (Build.VERSION.SDK_INT < 23) {
            macAddress = getWifiMac(context);
            if (macAddress != null) {
                Log.d("Utils", "android 5.0以前的方式获取mac" + macAddress);
                if (!macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                    return macAddress;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            macAddress = readWlanMacFile();
            if (macAddress != null) {
                Log.d("Utils", "android 6~7 的方式获取的mac" + macAddress);
                if (!macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                    return macAddress;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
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

    public static String chooseNonEmpty(String lhs, String rhs) {
        boolean lEmpty = TextUtils.isEmpty(lhs);
        boolean rEmpty = TextUtils.isEmpty(rhs);
        if (!lEmpty || !rEmpty) {
            return lEmpty != rEmpty ? (lEmpty ? rhs : lhs) : (lhs.compareTo(rhs) <= 0 ? lhs : rhs);
        } else {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            if (mNetworkInfo.getType() == 1) {
                return "WIFI";
            } else if (mNetworkInfo.getType() == 0) {
                String subtypeName = mNetworkInfo.getSubtypeName();
                switch (mNetworkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return "2G";
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return "3G";
                    default:
                        return !subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000") ? subtypeName : "3G";
                    case 13:
                        return "4G";
                    case 20:
                        return "5G";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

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

    public static Integer[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new Integer[]{Integer.valueOf(dm.widthPixels), Integer.valueOf(dm.heightPixels)};
    }

    public static String getOperatorName() {
        TelephonyManager telManager = getTelephonyManager();
        String operator = telManager.getSimOperator();
        if (operator == null) {
            return "";
        } else {
            String code = operator;
            byte operatorIndex = -1;
            switch (code.hashCode()) {
                case 49679470:
                    if (code.equals("46000")) {
                        operatorIndex = 0;
                    }
                    break;
                case 49679471:
                    if (code.equals("46001")) {
                        operatorIndex = 4;
                    }
                    break;
                case 49679472:
                    if (code.equals("46002")) {
                        operatorIndex = 1;
                    }
                    break;
                case 49679473:
                    if (code.equals("46003")) {
                        operatorIndex = 7;
                    }
                    break;
                case 49679475:
                    if (code.equals("46005")) {
                        operatorIndex = 8;
                    }
                    break;
                case 49679476:
                    if (code.equals("46006")) {
                        operatorIndex = 5;
                    }
                    break;
                case 49679477:
                    if (code.equals("46007")) {
                        operatorIndex = 2;
                    }
                    break;
                case 49679479:
                    if (code.equals("46009")) {
                        operatorIndex = 6;
                    }
                    break;
                case 49679502:
                    if (code.equals("46011")) {
                        operatorIndex = 9;
                    }
                    break;
                case 49679532:
                    if (code.equals("46020")) {
                        operatorIndex = 3;
                    }
            }

            switch (operatorIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return "中国移动";
                case 4:
                case 5:
                case 6:
                    return "中国联通";
                case 7:
                case 8:
                case 9:
                    return "中国电信";
                default:
                    return operator;
            }
        }
    }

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

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) GameSdk.activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getTimeZoneString() {
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        cal.setTimeZone(now.getTimeZone());
        cal.set(now.get(Calendar.YEAR), 11, 31, 13, 0, 0);
        return formatTimeZone(now.getTimeZone(), true);
    }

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
