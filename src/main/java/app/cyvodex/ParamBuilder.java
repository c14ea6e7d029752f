/*
 * Builds the request bodies and the raw token string that VerifyCore sends, mixing app identity,
 * device details and a cached device identifier (duid). One lazily created instance holds the
 * device info and the duid, and separate locks serialize duid generation, init parameters, common
 * parameters and token building. buildLogParams, buildCommonParams and getOriginToken all read the
 * duid through getDuid. Fields named in SdkSettings' not-upload list are left out of the log
 * parameters and blanked in the token.
 */
package app.cyvodex;

import android.text.TextUtils;

import app.SdkVersion;
import app.model.ReportInfo;
import app.switches.DuidParams;
import app.switches.duid.DuidProvider;
import cyvodex.core.Config;
import cyvodex.core.NetworkMonitor;
import cyvodex.core.OaidHelper;
import cyvodex.core.SdkMode;
import cyvodex.core.VerifyPrefs;
import cyvodex.core.VerifyUtils;
import sdk.platform.SdkCore;
import sdk.base.utils.DeviceInfo;
import sdk.base.utils.JsonParser;
import verify.sdk.SdkHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ParamBuilder {

    public static ParamBuilder getInstance() {
        return InstanceHolder.getInstance();
    }

    private DeviceInfo deviceInfo;
    private JsonParser jsonParser = new JsonParser();

    private ParamBuilder() {
        // Device info is captured once here and reused by every builder except buildLogParams,
        // which reads fresh info on each call.
        deviceInfo = DeviceInfo.from(SdkCore.getContext());
    }

    private ReentrantLock duidLock = new ReentrantLock();
    private ReentrantLock initLock = new ReentrantLock();
    private ReentrantLock commonLock = new ReentrantLock();
    private ReentrantLock tokenLock = new ReentrantLock();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final ParamBuilder instance = new ParamBuilder();

        public static ParamBuilder getInstance() {
            return instance;
        }
    }
    /**
     * Cached device identifier; written only under duidLock, but read without it by the fast path
     * of getDuid and by isDuidEmpty.
     */
    private String duid;

    /**
     * Returns the cached duid unless isNew is set or the cache is empty. Generation waits up to 10
     * seconds for duidLock, then re-checks the cache so a thread that queued behind another
     * generator reuses its result. On a lock timeout or an interruption, the current value, which
     * may be empty, is returned.
     */
    public String getDuid(boolean isNew) {
        if (isNew || TextUtils.isEmpty(duid)) {
            try {
                boolean lock = duidLock.tryLock(10, TimeUnit.SECONDS);
                if (!lock) {
                    SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "ParamBuilder", "getDUID", "can not get duid in 10 seconds");
                    return duid;
                }
                try {
                    if (!isNew && !TextUtils.isEmpty(duid)) {
                        return duid;
                    }
                    DuidParams duidParams = new DuidParams();
                    duid = DuidProvider.getDuid(duidParams);
                } finally {
                    duidLock.unlock();
                }
            } catch (InterruptedException e) {
                SdkHolder.getInstance().logException(e, "[CyvoDex][%s][%s] ==>%s", "ParamBuilder", "getDUID lock Interrupted", e.getMessage());
            }
        }
        return duid;
    }

    @SuppressWarnings({"ConstantConditions", "SpellCheckingInspection"})
    public HashMap<String, Object> buildLogParams(ReportInfo reportInfo) {
        DeviceInfo deviceInfo = DeviceInfo.from(SdkCore.getContext());
        HashMap<String, Object> logMap = new HashMap<String, Object>(44);
        logMap.put("type", reportInfo.getDeviceId());
        logMap.put("method", reportInfo.getSimId());
        logMap.put("appkey", SdkCore.getAppKey());
        logMap.put("plat", "1");
        logMap.put("language", Locale.getDefault().toString().replace("", "-"));
        logMap.put("model", deviceInfo.getModel());   // 手机型号
        logMap.put("deviceName", deviceInfo.getDeviceName()); //设备名称
        logMap.put("", String.valueOf(deviceInfo.getMemorySize()));   //内存
        logMap.put("duid", getDuid(false));
        logMap.put("operator", VerifyUtils.getOperator());   //服务商
        logMap.put("sdkver", SdkVersion.getVersionName());   //版本号
        logMap.put("pkg", deviceInfo.getPackageName());
        logMap.put("", deviceInfo.getAndroidId());
        logMap.put("time", reportInfo.getStartTime());//开始时间
        logMap.put("sdkMode", SdkMode.MODE);
        logMap.put("romVersion", deviceInfo.getRomVersion());
        logMap.put("costTime", reportInfo.getEndTime());

        logMap.put("stepTime", reportInfo.getDuration());
        logMap.put("removeTelcom", reportInfo.isVpn());
        logMap.put("isCache", reportInfo.isRoaming());
        // Only when isError is true are the four result fields added; otherwise they are absent
        // from the map rather than null.
        boolean isError = reportInfo.isWifi();
        logMap.put("isError", isError);
        if (isError) {
            logMap.put("resCode", reportInfo.getNetworkType());
            logMap.put("resDesc", reportInfo.getOperator());
            logMap.put("innerCode", reportInfo.getSignalLevel());
            logMap.put("innerDesc", reportInfo.getCarrierName());
        }

        // Each optional identifier is left out entirely when its key is in the server's not-upload
        // list; the list is never null because getNotUploadList creates an empty one. A missing
        // oaid is sent as an empty string.
        if (!SdkSettings.getInstance().getNotUploadList().contains("oaid")) {
            String oaid = OaidHelper.getInstance().getOaid();
            logMap.put("oaid", TextUtils.isEmpty(oaid) ? "" : oaid);
        }

        if (!SdkSettings.getInstance().getNotUploadList().contains("imei")) {
            logMap.put("imei", deviceInfo.getImei());
        }
        if (!SdkSettings.getInstance().getNotUploadList().contains("imsi")) {
            logMap.put("imsi", Config.getImsi());
        }
        if (!SdkSettings.getInstance().getNotUploadList().contains("iccid")) {
            logMap.put("iccid", Config.getIccid());
        }
        if (!SdkSettings.getInstance().getNotUploadList().contains("")) {
            logMap.put("", VerifyUtils.getSystemInfo());
        }
        if (!SdkSettings.getInstance().getNotUploadList().contains("deviceId")) {
            logMap.put("deviceId", deviceInfo.getDeviceId());
        }
        if (!SdkSettings.getInstance().getNotUploadList().contains("net")) {
            logMap.put("net", NetworkMonitor.getInstance().getNetworkTypeName());
        }
        if (!SdkSettings.getInstance().getNotUploadList().contains("")) {
            logMap.put("", NetworkMonitor.getInstance().getSignalLevel());
        }
        if (!SdkSettings.getInstance().getNotUploadList().contains("wifidbm")) {
            logMap.put("wifidbm", NetworkMonitor.getInstance().getWifiSignal());
        }

        // A blank cache starts a new list, and a null parse result is also replaced by an empty
        // list. Example: a cache holding two failed entries yields a list of three.
        List list = null;
        String cacheLog = VerifyPrefs.getCacheLog();
        if (!TextUtils.isEmpty(cacheLog)) {
            list = jsonParser.fromJson(cacheLog, ArrayList.class);
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(logMap);
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("list", list);
        return params;
    }

    /**
     * Parameters for the pv request. commonLock serializes callers; any exception is logged and
     * the partly filled map is still returned.
     */
    public HashMap<String, Object> buildCommonParams() {
        HashMap<String, Object> params = new HashMap<String, Object>(16);
        try {
            commonLock.lock();
            params.put("appkey", SdkCore.getAppKey());
            params.put("appVersion", deviceInfo.getAppVersion());
            params.put("plat", "1");
            params.put("sdkVersion", SdkVersion.VERSION_CODE);
            params.put("appPackage", deviceInfo.getPackageName());
            params.put("duid", getDuid(false));
            params.put("", deviceInfo.getAndroidId());
        } catch (Throwable e) {
            SdkHolder.getInstance().logException(e, "[CyvoDex][%s][%s] ==>%s", "ParamBuilder", "buildCommonParams", e.getMessage());
        } finally {
            commonLock.unlock();
        }
        return params;

    }

    /**
     * Builds the plain token string that VerifyCore.fetchAccessToken encodes. An empty duid,
     * including after getDuid's 10-second wait expires, returns an empty string, which that caller
     * reports as a timeout. Any exception is logged and also ends in an empty string.
     */
    public String getOriginToken() {
        try {
            tokenLock.lock();

            String duid = getDuid(false);
            if (TextUtils.isEmpty(duid)) {
                return "";
            }
            String originToken;
            String appKey = SdkCore.getAppKey();
            String androidId = deviceInfo.getAndroidId();
            String appPackage = deviceInfo.getPackageName();
            String appVersion = deviceInfo.getAppVersion();
            // Example: an app version of 2.1#beta becomes 2.1_beta.
            if(appVersion.contains("#")){
                appVersion = appVersion.replace("#", "_");
            }
            String imsi = "";
            // Excluded or missing identifiers are normalized to an empty string, so these slots
            // never receive null.
            if (!SdkSettings.getInstance().getNotUploadList().contains("imsi")) {
                imsi = Config.getImsi();
            }
            imsi = TextUtils.isEmpty(imsi) ? "" : imsi;

            String oaid = "";
            if (!SdkSettings.getInstance().getNotUploadList().contains("oaid")) {
                oaid = OaidHelper.getInstance().getOaid();
            }
            oaid = TextUtils.isEmpty(oaid) ? "" : oaid;


            String imei = "";
            // The imei slot is filled from getDeviceId and is gated by the deviceId entry of the
            // list, not by an imei entry.
            if (!SdkSettings.getInstance().getNotUploadList().contains("deviceId")) {
                imei = deviceInfo.getDeviceId();
            }
            imei = TextUtils.isEmpty(imei) ? "" : imei;
            // The current time and a fresh nonce make each token string differ even when the
            // device data is the same.
            long time = System.currentTimeMillis();
            int versionCode = SdkVersion.VERSION_CODE;
            String nonce = VerifyUtils.getNonce();
            String isUseWocucc = String.valueOf(SdkSettings.getInstance().isUseWocucc());
            originToken = String.format("", appKey, duid, "1", appPackage, appVersion, versionCode, "", androidId, imei, time, imsi, oaid, "", "", nonce, isUseWocucc);
            return originToken;
        } catch (Throwable e) {
            SdkHolder.getInstance().logException(e, "[CyvoDex][%s][%s] ==>%s", "ParamBuilder", "getOriginToken", e.getMessage());
        } finally {
            tokenLock.unlock();
        }
        return "";
    }

    /**
     * Unlike the common parameters, old is false and duid is sent as 0, so building init
     * parameters never waits on duid generation.
     */
    public HashMap<String, Object> buildInitParams() {
        HashMap<String, Object> params = new HashMap<String, Object>(16);
        try {
            initLock.lock();
            params.put("appkey", SdkCore.getAppKey());
            params.put("appVersion", deviceInfo.getAppVersion());
            params.put("plat", "1");
            params.put("sdkVersion", SdkVersion.VERSION_CODE);
            params.put("appPackage", deviceInfo.getPackageName());
            params.put("old", false);
            params.put("duid", 0);
            params.put("", deviceInfo.getAndroidId());
        } catch (Throwable e) {
            SdkHolder.getInstance().logException(e, "[CyvoDex][%s][%s] ==>%s", "ParamBuilder", "buildInitParams", e.getMessage());
        } finally {
            initLock.unlock();
        }
        return params;
    }

    /**
     * Reads the cached duid without taking duidLock; VerifyCore uses it to decide when the pv may
     * be reported.
     */
    public boolean isDuidEmpty() {
        return TextUtils.isEmpty(duid);
    }
}
