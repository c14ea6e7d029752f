/*
 * Tracks cellular and Wi-Fi signal readings through a lazily created singleton. startListening
 * registers a PhoneStateListener on the calling thread and then runs that thread's Looper, so the
 * call blocks and that thread becomes the one that receives callbacks. Each signal change goes to
 * updateSignal, which stores a value in the shared signalStrength field. getSignalLevel and
 * getWifiSignal read and rewrite the shared fields, using the context saved by startListening, so
 * they depend on startListening having been called first. getNetworkTypeName turns the current
 * network type code into a short label.
 */
package cyvodex.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

import sdk.platform.SdkCore;
import sdk.base.utils.DeviceInfo;
import verify.sdk.SdkHolder;

public class NetworkMonitor {

    /**
     * Published by double-checked locking in getInstance; volatile makes the constructed object
     * visible to other threads before they skip the lock.
     */
    public volatile static NetworkMonitor instance;
    /**
     * Written on the listener thread and read by callers; -1 means no usable reading, 0 is set by
     * getSignalLevel when mobile data is off, and negative values come from the dBm getters.
     */
    public volatile int signalStrength = -1;
    /**
     * Holds a level from 1 to 99 as text from queryWifiLevel, "0" when Wi-Fi is not connected, or
     * "-1" when the level is unknown or the query failed.
     */
    public String wifiSignal = "-1";
    /**
     * Saved by startListening and used by the Wi-Fi and mobile-data checks; it is null until then.
     */
    public Context context;
    /**
     * Built when the class loads, so it reads SdkCore's context at that moment.
     */
    public static DeviceInfo deviceInfo = DeviceInfo.from(SdkCore.getContext());

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * After registering the listener this method calls Looper.loop(), which returns only when the
     * looper quits, so it needs a thread that may block. A null context returns at once without
     * registering anything.
     */
    public void startListening(Context context) {
        if (context == null) return;
        try {
            // The listener created below needs a looper on this thread to deliver its callbacks,
            // and Looper.loop() requires one too; prepare is skipped if the thread already has a
            // looper.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            final PhoneStateListener listener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    updateSignal(signalStrength);
                }
            };

            this.context = context;

            // telephony is resolved only the first time; later calls reuse it and skip the
            // subscription lookup.
            if (telephony == null) {
                telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    List<SubscriptionInfo> sis = SubscriptionUtils.getActiveSubscriptions();
                    if (sis != null && !sis.isEmpty()) {
                        // Takes the first subscription that SubscriptionUtils.isDataSubscription
                        // accepts; if none does, the default manager stays in use.
                        for (SubscriptionInfo si : sis) {
                            int subid = SubscriptionUtils.getSubscriptionId(si);
                            if (SubscriptionUtils.isDataSubscription(si)) {
                                // createForSubscriptionId exists from API 24 on, which is why this
                                // lookup sits behind the version check.
                                telephony = telephony.createForSubscriptionId(subid);
                                break;
                            }
                        }
                    }
                } else {
                    SdkHolder.getInstance().debug("[CyvoDex] ==>%s", "API level < 24");
                }
            }

            // Registration has to come before loop(), because nothing after loop() runs while the
            // looper is running.
            telephony.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

            Looper.loop();
        } catch (Exception e) {
            // Any failure, for example a missing telephony service, is logged, and the method
            // returns without entering the loop.
            SdkHolder.getInstance().error(e);
        }
    }

    /**
     * Picks how to read the strength from the current network type: types in signal_gsm use
     * getGsmDbm, types in signal_dbm use getDbm, and any other type falls back to
     * getGsmSignalStrength. A reading of 0 is stored as -1, so -1 covers both a zero reading and a
     * failed one.
     */
    public void updateSignal(SignalStrength ss) {
        final int[] signal_gsm = {TelephonyManager.NETWORK_TYPE_UMTS //3
                , TelephonyManager.NETWORK_TYPE_EVDO_0 //5
                , TelephonyManager.NETWORK_TYPE_EVDO_A //6
                , TelephonyManager.NETWORK_TYPE_HSDPA //8
                , TelephonyManager.NETWORK_TYPE_HSUPA //9
                , TelephonyManager.NETWORK_TYPE_HSPA //10
                , TelephonyManager.NETWORK_TYPE_EVDO_B //12
                , TelephonyManager.NETWORK_TYPE_EHRPD //14
                , TelephonyManager.NETWORK_TYPE_HSPAP //15
        };
        final int[] signal_dbm = {
                TelephonyManager.NETWORK_TYPE_LTE //13
                , TelephonyManager.NETWORK_TYPE_IWLAN //18
                , 19 //LTE_CA
        };
        // telephony is filled in by startListening, and this call runs on the current thread.
        if (telephony == null) startListening(SdkCore.getContext());
        try {
            int type = telephony.getNetworkType();
            for (int i = 0; i < signal_gsm.length; i++) {
                if (signal_gsm[i] == type) {
                    try {
                        // The method is looked up by name at run time; if it is missing or throws,
                        // the catch stores -1. Example: getGsmDbm returning -85 on HSPA stores
                        // -85, and returning 0 stores -1.
                        Method getGsmDbm = ss.getClass().getMethod("getGsmDbm");
                        signalStrength = (int) getGsmDbm.invoke(ss);
                        if (signalStrength == 0) {
                            signalStrength = -1;
                        }
                        SdkHolder.getInstance().info("[CyvoDex] ==>%s", signalStrength + " getGsmDbm");
                    } catch (Exception e) {
                        signalStrength = -1;
                    }
                    // Returning after the first matching type keeps the fallback below from
                    // overwriting the value.
                    return;
                }
            }
            for (int i = 0; i < signal_dbm.length; i++) {
                if (signal_dbm[i] == type) {
                    try {
                        Method getDbm = ss.getClass().getMethod("getDbm");
                        signalStrength = (int) getDbm.invoke(ss);
                        if (signalStrength == 0) {
                            signalStrength = -1;
                        }
                        SdkHolder.getInstance().info("[CyvoDex] ==>%s", signalStrength + " getDbm");
                    } catch (Exception e) {
                        signalStrength = -1;
                    }
                    return;
                }
            }
            // getGsmSignalStrength gives a non-negative ASU value, not dBm; getSignalLevel later
            // reports any positive value as -1.
            signalStrength = ss.getGsmSignalStrength();
            if (signalStrength == 0) {
                signalStrength = -1;
            }
            SdkHolder.getInstance().info("[CyvoDex] ==>%s", signalStrength + " default");
        } catch (Throwable e) {
            // Throwable is caught, so a failure here, for example telephony still being null,
            // leaves the previous signalStrength in place.
            SdkHolder.getInstance().errorFormat(e, "[CyvoDex] ==>%s", e.toString());
        }
    }

    /**
     * Set by startListening, possibly narrowed to one data subscription; read by updateSignal and
     * getNetworkTypeName.
     */
    public TelephonyManager telephony = null;

    public String getNetworkTypeName() {
        // Until the listening thread has set up telephony, the default manager answers; the
        // listener's loop is never entered on the caller's thread.
        TelephonyManager tm = telephony;
        if (tm == null) {
            tm = (TelephonyManager) SdkCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Any code without a case below, including NETWORK_TYPE_UNKNOWN, returns "UNKNOWN".
        String net = "UNKNOWN";
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                net = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                net = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                net = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                net = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                net = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                net = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                net = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                net = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                net = "EVDO0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                net = "EVDOA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                net = "EVDOB";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                net = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                net = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                net = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                net = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_IWLAN:{//联网走wifi
                net = "IWLAN";
                break;
            }
            // LTE_CA has no public constant.
            case 19:{
                net = "LTE_CA";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_GSM:{
                net = "GSM";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:{
                net = "TD_SCDMA";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_NR:{
                net = "NR";
                break;
            }
            default:
                break;
        }
        return net;
    }

    /**
     * Returns the queried level when Wi-Fi is connected, "0" when it is not, and "-1" only if the
     * check itself throws; the first two cases also update wifiSignal.
     */
    public String getWifiSignal() {
        try {
            if (NetworkUtils.isWifiConnected(context)) {
                wifiSignal = queryWifiLevel();
            } else {
                wifiSignal = "0";
            }
            return wifiSignal;
        } catch (Exception e) {
            SdkHolder.getInstance().error(e);
            return "-1";
        }
    }

    /**
     * Overwrites signalStrength as well as returning it: 0 when mobile data is off, -1 in place of
     * any positive value, and negative dBm readings unchanged. Example: -95 from getDbm returns
     * -95, while 20 from the getGsmSignalStrength fallback returns -1.
     */
    public int getSignalLevel() {
        try {
            if (!NetworkUtils.isMobileDataEnabled(context)) {
                signalStrength = 0;
            } else {
                if (signalStrength > 0) {//不支持的
                    signalStrength = -1;
                }
            }
            return signalStrength;
        } catch (Exception e) {
            SdkHolder.getInstance().error(e);
            return -1;
        }
    }

    /**
     * With no context or no WifiManager it returns the last stored value without querying.
     */
    public final String queryWifiLevel() {
        try {
            if (context == null) return wifiSignal;
            WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == wifimanager) {
                return wifiSignal;
            }
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            // A null BSSID leaves wifiSignal unchanged.
            if (null != wifiinfo && null != wifiinfo.getBSSID()) {
                // calculateSignalLevel maps the RSSI onto 100 buckets, 0 to 99; bucket 0 is stored
                // as "-1", so the weakest level reads the same as an unknown one.
                wifiSignal = String.valueOf(WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 100));
                if ("0".equals(wifiSignal)) {
                    wifiSignal = "-1";
                }
            }
        } catch (Exception e) {
            wifiSignal = "-1";
            SdkHolder.getInstance().error(e);
        }
        return wifiSignal;
    }
}
