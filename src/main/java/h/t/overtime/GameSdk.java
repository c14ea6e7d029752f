/*
 * Static client for a game backend that covers startup copy config, device- and phone-based markId
 * lookup, login, phone binding, SMS codes, real-name checks, order queries, purchases and event
 * logging. init stores the game credentials and channel in static fields, restores markId, userId
 * and token from PrefsStore, sets up the network layer and then fetches copy config; the request
 * methods read those statics, so init has to run first. Most requests follow one path:
 * generateSignParams computes a sign from the request values plus shared state, addSignParams
 * merges it into a JSON body, and the body is wrapped as UTF-8 for ApiUrls.baseUrl plus an
 * endpoint path along with a response callback. Most callbacks DES-decrypt the reply's "data"
 * field with a key cut from appSecret (and from token once logged in), update the statics and
 * PrefsStore, report to StatsReporter and notify the listener.
 */
package h.t.overtime;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import h.t.overtime.callback.OnDownloadListener;
import h.t.overtime.callback.OnLoginListener;
import h.t.overtime.config.ApiUrls;
import h.t.overtime.config.PathManager;
import app.response.ResponseConverter;
import app.response.state.ResponseState;
import app.util.AppInfo;
import app.util.DeviceUtil;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.SecurityUtil;
import com.sdk.stats.StatsReporter;
import com.solnevik.base.webview.PayActivity;
import androidx.core.content.ContextCompat;
import lib.common.base.util.app.AppContext;

import h.s.a.a0.g_2;
import h.s.a.a0.h_2;
import h.s.a.j_2;
import h.s.a.k_2;
import h.s.a.l_2;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds no instances; all state lives in static fields shared by every caller and callback, so
 * there is one login session per process.
 */
public class GameSdk {

    /**
     * Set by init; every request method throws NullPointerException while it or appSecret is
     * empty, and it goes into every signature and request body.
     */
    public static String gameId;
    /**
     * Comes from init's gameKey argument and is not put in any body. It is included in every
     * signature, and it supplies DES key characters for replies: the first 8 before login, or the
     * first 4 after token's first 4 for logged-in calls. It therefore needs at least 8 characters.
     */
    public static String appSecret;
    /**
     * 登录后生成的用户的ID
     */
    public static String userId;
    /**
     * 用户登录的凭证
     */
    public static String token;
    /**
     * Added as a network common parameter only if set before init calls initNetwork; sendEvent
     * reads it on each call. Nothing in this class assigns it.
     */
    public static String oaid;
    /**
     * 第三方渠道的区分
     */
    public static String channel;

    /**
     * 登录用的标识
     */
    public static String markId;

    /**
     * Form used by init; with no listener, the fetched config is only persisted and reported.
     */
    public static void loadCopyConfig() {
        loadCopyConfig(null);
    }

    /**
     * Fetches copy texts before any login. The body carries type 0 and channel, and the sign
     * covers channel and "0", which are the same values.
     */
    public static void loadCopyConfig(OnLoginListener onLoginListener) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)) {
            throw new NullPointerException("初始化参数有空");
        }
        // An empty channel is dropped from the sign list by generateSignParams, but the channel
        // key is still put in the body.
        List<String> paramsList = generateSignParams(false, channel, "0");
        JSONObject params = new JSONObject();
        params.put("type", 0);
        params.put("channel", channel);
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.copyConfigPath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    Logger.error(response.d());
                    // Here the reply's data field is read as plain JSON, without the DES step
                    // other callbacks apply, and the listener later gets this raw string.
                    String data = JSON.parseObject(response.d()).getString("data");
                    Logger.debug(data);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    JSONObject dataJson = JSON.parseObject(data);
                    String privacypolicy = dataJson.getString("privacypolicy");
                    // privacypolicy and verifiedcontent are persisted under PRIVACYPOLICY and
                    // VERIFIEDCONTENT, so they remain readable from PrefsStore after this
                    // callback.
                    PrefsStore.getInstance().putString("PRIVACYPOLICY", privacypolicy);
                    String verifiedcontent = dataJson.getString("verifiedcontent");
                    PrefsStore.getInstance().putString("VERIFIEDCONTENT", verifiedcontent);
                    resultJson.put("data", dataJson);
                    StatsReporter.report("PottingMobileServices", "GetCopyConfig", resultJson.toJSONString());
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess(data);
                    }
                } else {
                    // The failure text from response.a() is logged, reported under the same tag
                    // and passed to onError; the other callbacks handle failure the same way.
                    Logger.error(response.a());
                    StatsReporter.report("PottingMobileServices", "GetCopyConfig", response.a());
                    if (onLoginListener != null) {
                        onLoginListener.onError(response.a());
                    }
                }
            }

        });
    }

    /**
     * Throws NullPointerException on a null activity or an empty gameId or gameKey. isDebug only
     * switches baseUrl, not the logBaseUrl used by sendEvent.
     */
    public static void init(Activity activity, String gameId, String gameKey, boolean isDebug, String channel) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameKey) || activity == null) {
            throw new NullPointerException("初始化参数有空");
        }
        // The base URL is chosen here, before loadCopyConfig at the end, so the first request
        // already goes to the debug or release server.
        if (isDebug) {
            ApiUrls.baseUrl = ApiUrls.debugBaseUrl;
        } else {
            ApiUrls.baseUrl = ApiUrls.releaseBaseUrl;
        }
        GameSdk.channel = channel;
        GameSdk.gameId = gameId;
        GameSdk.appSecret = gameKey;
        // The Activity is kept statically, and sendEvent, getMarkIdByOs and purchaseGoods read
        // this field directly rather than through getActivity.
        GameSdk.activity = activity;
        AppContext.setContext(activity.getApplication());
        // Restoring the saved markId, userId and token lets getMarkId and the logged-in calls work
        // after a restart without a new login.
        GameSdk.markId = PrefsStore.getInstance().getString("MARK_ID");
        GameSdk.userId = PrefsStore.getInstance().getString("USER_ID");
        GameSdk.token = PrefsStore.getInstance().getString("TOKEN");
        // Runs before loadCopyConfig, so its configuration is applied before that first request is
        // built.
        initNetwork(activity.getApplication());
        loadCopyConfig();
    }

    /**
     * Reads the device values once, when called, and passes the finished configuration to k_2.c;
     * init calls it with the application context.
     */
    public static void initNetwork(Application context) {
        l_2.b builder = l_2.q();
        builder.v(h.s.a.x.d_2.d(context).b());
        builder.t(h.s.a.a0.l.d_2.d(PathManager.getInstance(context).cacheDir).c());
        builder.w(new h.s.a.w.a(context));
        builder.r(new h.s.a.w.h.e_2("SdkApi", false));
        builder.u(new ResponseConverter(context));
        //设置公共参数
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && !TextUtils.isEmpty(DeviceUtil.getImei())) {
            // Reached only when READ_PHONE_STATE is granted and DeviceUtil.getImei() is non-empty;
            // otherwise no imei key is added.
            builder.q("imei", DeviceUtil.getImei());
        }
        if (!TextUtils.isEmpty(oaid)) {
            builder.q("oaid", oaid);
        }
        // App version, OS release and model are added unconditionally.
        builder.q("av", AppInfo.getAppVersion(context));
        builder.q("ov", Build.VERSION.RELEASE);
        builder.q("model", Build.MODEL);
        k_2.c(builder.s());
    }


    /**
     * Serialises labels to a JSON string, which sendEvent parses back; labels must not be null.
     */
    public static void logEvent(String eventKey,
                                String eventValue,
                                String remark,
                                JSONObject labels) {
        sendEvent(eventKey, eventValue, remark, labels.toString());
    }

    /**
     * Reports one analytics event to ApiUrls.logBaseUrl plus dataReportPath. Unlike the other
     * requests, this body carries no nonce, timestamp or sign. It has three parts: an events array
     * with a single entry, a device context, and magic_tag set to app_log.
     */
    public static void sendEvent(String eventKey,
                                 String eventValue,
                                 String remark,
                                 String labels) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            throw new NullPointerException("初始化参数有空");
        }

        JSONObject params = new JSONObject();
        JSONObject event = new JSONObject();
        event.put("event_key", eventKey);
        event.put("event_value", eventValue);
        event.put("event_value_remark", remark);
        // labels must be a JSON object string; parsing it makes it nest as an object in the
        // payload instead of a quoted string.
        event.put("labels", JSON.parseObject(labels));
        JSONArray events = new JSONArray();
        events.add(event);

        // The device fields read the static activity directly, so this needs init to have stored
        // one even though only gameId and appSecret are checked.
        JSONObject context = new JSONObject();
        context.put("device_id", DeviceUtil.getAndroidId(activity));
        context.put("region", DeviceUtil.getCountryCode(activity));
        context.put("access", DeviceUtil.getNetworkType(activity));
        context.put("os_version", Build.VERSION.RELEASE);
        context.put("device_model", Build.BRAND + " " + Build.MODEL);
        context.put("resolution", DeviceUtil.getScreenResolution(activity));
        context.put("timezone", DeviceUtil.getTimeZoneString());
        context.put("timezone_name", TimeZone.getDefault().getID());
        context.put("carrier", DeviceUtil.getOperatorName());
        context.put("sdk_version", "2000");
        context.put("display_name", AppInfo.getDisplayName(activity));
        context.put("sdk_type", "lg_sdk");
        context.put("mac_path", DeviceUtil.getMacAddress(activity));
        context.put("channel", channel);
        // accountType stays "guest" until a login succeeds and sets it to "account".
        context.put("account_type", accountType);
        context.put("language", DeviceUtil.getLanguage(activity));
        context.put("os", "Android");
        // Sent as 1 when OvertimeManager.vip is true, otherwise 0.
        context.put("is_adult", OvertimeManager.vip ? 1 : 0);
        context.put("openud_id", "");
        context.put("package", AppInfo.getPackageName(activity));
        context.put("app_version", AppInfo.getAppVersion(activity));
        context.put("imei", "");
        context.put("oaid", oaid);
        context.put("google_ad_id", "");
        context.put("af_id", "");
        context.put("android_id", DeviceUtil.getAndroidId(activity));
        // login updates userId before it logs its own loginin event, so that event carries the new
        // id.
        context.put("user_id", userId);
        context.put("game_id", gameId);
        params.put("events", events);
        params.put("context", context);
        params.put("magic_tag", "app_log");
        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(params.toJSONString(), charset);
        g_2.b task = k_2.b(ApiUrls.logBaseUrl + ApiUrls.dataReportPath);
        task.l(requestBody);
        task.p(new h_2<String>() {
            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    // The reply's data is decrypted with the first 8 characters of appSecret and
                    // wrapped as code 200 plus data for StatsReporter; no listener exists here, so
                    // no caller is notified.
                    String s = SecurityUtil.desDecrypt(getAppSecret().substring(0, 8), JSON.parseObject(response.d()).getString("data"));
                    Logger.debug(s);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    resultJson.put("data", JSON.parseObject(s));
                    StatsReporter.report("PottingMobileServices", "GenerateAccountMarkid", resultJson.toJSONString());
                } else {
                    Logger.error(response.a());
                    StatsReporter.report("PottingMobileServices", "GenerateAccountMarkid", response.a());
                }
            }
        });
    }

    /**
     * Set only by init; requests and callbacks read it directly, so it must be non-null before
     * sendEvent, getMarkIdByOs or a purchase that opens a pay page.
     */
    public static Activity activity;

    /**
     * Throws NullPointerException until init has stored an Activity.
     */
    public static Activity getActivity() {
        if (activity == null) {
            throw new NullPointerException("初始化activity为空");
        }
        return activity;
    }

    /**
     * Gets a markId from the device's Android ID, so no phone number or prior login is needed. A
     * markid in the reply replaces the static field and is saved under MARK_ID for getMarkId.
     */
    public static void getMarkIdByOs(OnLoginListener onLoginListener) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            throw new NullPointerException("初始化参数有空");
        }
        // The map has one entry, so infodata becomes "Androidid=" plus the id; for example, an id
        // of abc123 gives "Androidid=abc123".
        Map<String, String> deviceInfo = new HashMap<>();
        String android_id = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo.put("Androidid", android_id);
        StringBuffer sb = new StringBuffer();
        if (deviceInfo.size() > 0) {
            //通过EntrySet遍历
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            // Removes the trailing '&' left by the loop; the size check keeps this from running on
            // an empty builder, where deleteCharAt(-1) would throw.
            sb.deleteCharAt(sb.length() - 1);
        }
        // The sign covers the infodata string and "0" for ostype, the same values that are placed
        // in the body.
        List<String> paramsList = generateSignParams(false, sb.toString(), "0");
        JSONObject params = new JSONObject();
        params.put("ostype", 0);
        params.put("infodata", sb.toString());
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.markIdByOsPath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    // Before login no token exists, so the DES key is the first 8 characters of
                    // appSecret.
                    String s = SecurityUtil.desDecrypt(getAppSecret().substring(0, 8), JSON.parseObject(response.d()).getString("data"));
                    Logger.debug(s);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    JSONObject dataJson = JSON.parseObject(s);
                    String markid = dataJson.getString("markid");
                    // An empty or missing markid leaves the previous markId unchanged, but
                    // onSuccess is still called with the decrypted text.
                    if (!TextUtils.isEmpty(markid)) {
                        GameSdk.markId = markid;
                        PrefsStore.getInstance().putString("MARK_ID", markId);
                    }
                    resultJson.put("data", dataJson);
                    StatsReporter.report("PottingMobileServices", "GetMarkIdByOs", resultJson.toJSONString());
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess(s);
                    }
                } else {
                    Logger.error(response.a());
                    StatsReporter.report("PottingMobileServices", "GetMarkIdByOs", response.a());
                    if (onLoginListener != null) {
                        onLoginListener.onError(response.a());
                    }
                }
            }
        });
    }


    /**
     * Phone-based counterpart of getMarkIdByOs; it signs phone, code and "0". An empty phone or
     * code is only reported and logged, and the listener is not called in that case.
     */
    public static void getMarkIdByPhone(String phone, String verifyCode, OnLoginListener onLoginListener) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(verifyCode)
        ) {
            JSONObject params = new JSONObject();
            params.put("code", -1);
            params.put("data", "电话或验证码不能为空");
            StatsReporter.report("PottingMobileServices", "GetMarkIdByPhone", params.toJSONString());
            Logger.error("电话或验证码不能为空");
            return;
        }
        List<String> paramsList = generateSignParams(false, phone, verifyCode, "0");
        JSONObject params = new JSONObject();
        params.put("phone", phone);
        params.put("code", verifyCode);
        params.put("ostype", 0);
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.markIdByPhonePath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    String s = SecurityUtil.desDecrypt(getAppSecret().substring(0, 8), JSON.parseObject(response.d()).getString("data"));
                    Logger.debug(s);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    JSONObject dataJson = JSON.parseObject(s);
                    String markid = dataJson.getString("markid");
                    if (!TextUtils.isEmpty(markid)) {
                        GameSdk.markId = markid;
                        PrefsStore.getInstance().putString("MARK_ID", markId);
                    }
                    resultJson.put("data", dataJson);
                    StatsReporter.report("PottingMobileServices", "GetMarkIdByPhone", resultJson.toJSONString());
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess(s);
                    }
                } else {
                    Logger.error(response.a());
                    StatsReporter.report("PottingMobileServices", "GetMarkIdByPhone", response.a());
                    if (onLoginListener != null) {
                        onLoginListener.onError(response.a());
                    }
                }
            }
        });
    }

    /**
     * Logs in with the static markId, restored by init or saved by a getMarkIdBy call; if there is
     * none, login reports the empty-markid error to the listener.
     */
    public static void getMarkId(OnLoginListener onLoginListener) {
        login(markId, onLoginListener);
    }

    /**
     * Sent as account_type by sendEvent; it starts as guest, and login's success branch switches
     * it to account.
     */
    public static String accountType = "guest";

    /**
     * Returns the value just assigned.
     */
    public static String setAccountType(String type) {
        return accountType = type;
    }

    /**
     * Exchanges a markid for userid and tokenid. An empty markid is reported, logged and passed to
     * onError as a JSON string with code -1, and the method returns without making a request.
     */
    public static void login(String markid, OnLoginListener onLoginListener) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(markid)) {
            JSONObject params = new JSONObject();
            params.put("code", -1);
            params.put("data", "mMarkid不能为空");
            StatsReporter.report("PottingMobileServices", "Login", params.toJSONString());
            Logger.error("mMarkid不能为空");
            if (onLoginListener != null) {
                onLoginListener.onError(params.toJSONString());
            }
            return;
        }
        // Signs markid, channel and "0"; an empty channel is removed from the sign list, so only
        // the non-empty values are covered.
        List<String> paramsList = generateSignParams(false, markid, channel, "0");
        JSONObject params = new JSONObject();
        params.put("markid", markid);
        params.put("channel", channel);
        params.put("ostype", 0);
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.loginPath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    String s = SecurityUtil.desDecrypt(getAppSecret().substring(0, 8), JSON.parseObject(response.d()).getString("data"));
                    Logger.debug(s);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    JSONObject dataJson = JSON.parseObject(s);
                    // userid and tokenid replace the static login state and are persisted, so
                    // later calls and the next init see this login. From then on, logged-in calls
                    // add userId and token to their signs and use token in their DES key.
                    userId = dataJson.getString("userid");
                    token = dataJson.getString("tokenid");
                    setAccountType("account");
                    PrefsStore.getInstance().putString("USER_ID", userId);
                    PrefsStore.getInstance().putString("TOKEN", token);
                    resultJson.put("data", dataJson);
                    StatsReporter.report("PottingMobileServices", "Login", resultJson.toJSONString());
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess(s);
                    }
                    // Runs after userId is updated, so the loginin event carries the new user_id;
                    // the empty labels object becomes "{}" and parses back to an empty object.
                    JSONObject labels = new JSONObject();
                    logEvent("loginin", GameSdk.userId, "登录", labels);

                } else {
                    Logger.error(response.a());
                    StatsReporter.report("PottingMobileServices", "Login", response.a());
                    if (onLoginListener != null) {
                        onLoginListener.onError(response.a());
                    }
                }
            }
        });
    }

    /**
     * Every decrypting callback reads the key material through this getter when the reply is
     * handled, not when the request is built.
     */
    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * Binds a phone to the logged-in user. Without userId or token, it only reports to
     * StatsReporter and returns without calling the listener; empty phone or code is handled the
     * same way.
     */
    public static void bindPhone(String phone, String verifyCode, OnLoginListener onLoginListener) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            StatsReporter.report("PottingMobileServices", "BindPhone", "未登录");
            return;
        }
        if (TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(verifyCode)
        ) {
            JSONObject params = new JSONObject();
            params.put("code", -1);
            params.put("data", "电话或验证码不能为空");
            StatsReporter.report("PottingMobileServices", "BindPhone", params.toJSONString());
            Logger.error("电话或验证码不能为空");
            return;
        }
        // hasUserParam is true, so userId and token join phone, code and "0" in the sign; they
        // also go into the body as userid and token.
        List<String> paramsList = generateSignParams(true, phone, verifyCode, "0");
        JSONObject params = new JSONObject();
        params.put("phone", phone);
        params.put("code", verifyCode);
        params.put("ostype", 0);
        params.put("userid", userId);
        params.put("token", token);
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.bindPhonePath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    // After login, the DES key is the first 4 characters of token followed by the
                    // first 4 of appSecret; for example, token abcd1234 and secret wxyz9876 give
                    // abcdwxyz. Both must have at least 4 characters, or substring throws.
                    String s = SecurityUtil.desDecrypt(token.substring(0, 4) + getAppSecret().substring(0, 4), JSON.parseObject(response.d()).getString("data"));
                    Logger.debug(s);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    resultJson.put("data", JSON.parseObject(s));
                    StatsReporter.report("PottingMobileServices", "BindPhone", resultJson.toJSONString());
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess(s);
                    }
                } else {
                    Logger.error(response.a());
                    StatsReporter.report("PottingMobileServices", "BindPhone", response.a());
                    if (onLoginListener != null) {
                        onLoginListener.onError(response.a());
                    }
                }
            }
        });


    }

    /**
     * Requests an SMS code for phone before login, and only the phone is signed. An empty phone is
     * reported and logged, and the listener is not called.
     */
    public static void sendLoginSms(String phone, OnLoginListener onLoginListener) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(phone)) {
            JSONObject params = new JSONObject();
            params.put("code", -1);
            params.put("data", "电话号码不能为空");
            StatsReporter.report("PottingMobileServices", "LoginSendmsg", params.toJSONString());
            Logger.error("电话号码不能为空");
            return;
        }
        List<String> paramsList = generateSignParams(false, phone);
        JSONObject params = new JSONObject();
        params.put("phone", phone);
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.sendSmsPath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    Logger.error(response.d());
                    // The reply's data is used without decryption, as in loadCopyConfig, and must
                    // be a JSON object string for the report wrapper.
                    String data = JSON.parseObject(response.d()).getString("data");
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    resultJson.put("data", JSON.parseObject(data));
                    StatsReporter.report("PottingMobileServices", "LoginSendmsg", resultJson.toJSONString());
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess(data);
                    }
                } else {
                    Logger.error(response.a());
                    StatsReporter.report("PottingMobileServices", "LoginSendmsg", response.a());
                    if (onLoginListener != null) {
                        onLoginListener.onError(response.a());
                    }
                }
            }
        });

    }

    /**
     * Queries an order for the logged-in user at consumePath; without a login, it sends an error
     * to onError and returns. goodId and orderId are not checked, so an empty one is still sent
     * but left out of the sign.
     */
    public static void queryOrder(String goodId, String orderId, OnLoginListener onLoginListener) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            if (onLoginListener != null) {
                onLoginListener.onError("请先登录");
            }
            return;
        }
        JSONObject params = new JSONObject();
        params.put("goodsid", goodId);
        params.put("orderid", orderId);
        params.put("userid", userId);
        params.put("token", token);
        List<String> paramsList = generateSignParams(true, goodId, orderId);
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.consumePath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    // Unlike most callbacks, the listener gets the wrapped code-200 JSON rather
                    // than the decrypted text, and nothing is reported to StatsReporter.
                    String desKey = token.substring(0, 4) + getAppSecret().substring(0, 4);
                    String s = SecurityUtil.desDecrypt(desKey, JSON.parseObject(response.d()).getString("data"));
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    resultJson.put("data", JSON.parseObject(s));
                    Logger.debug(resultJson.toString());
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess(resultJson.toString());
                    }
                } else {
                    Logger.error(response.a());
                    if (onLoginListener != null) {
                        onLoginListener.onError(response.a());
                    }
                }
            }
        });

    }

    /**
     * Submits an ID number and name and hands the resulting state to OvertimeManager. Checks run
     * in order: init, login, idNumber, then name. Each failure after the init check calls onError
     * with its own message and returns.
     */
    public static void verifyIdentity(String idNumber, String name, OnLoginListener onLoginListener) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            if (onLoginListener != null) {
                onLoginListener.onError("请先登录");
            }
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            if (onLoginListener != null) {
                onLoginListener.onError("身份证号不能为空");
            }
            Logger.error("身份证号不能为空");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            if (onLoginListener != null) {
                onLoginListener.onError("姓名不能为空");
            }
            Logger.error("姓名不能为空");
            return;
        }
        List<String> paramsList = generateSignParams(true, idNumber, name);
        JSONObject params = new JSONObject();
        params.put("userid", userId);
        params.put("token", token);
        params.put("cardid", idNumber);
        params.put("realname", name);
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.realnameCheckPath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    // An empty reply body is treated as a failure before any parsing.
                    if (response.d().isEmpty()) {
                        Logger.error("服务器返回的数据为空");
                        if (onLoginListener != null) {
                            onLoginListener.onError("服务器返回的数据为空");
                        }
                    } else {
                        Logger.debug(response.d());
                        String desKey = token.substring(0, 4) + getAppSecret().substring(0, 4);
                        String s = SecurityUtil.desDecrypt(desKey, JSON.parseObject(response.d()).getString("data"));
                        try {
                            // The decrypted JSON is mapped onto ResponseState and, if non-null,
                            // applied through OvertimeManager.applyConfig; the listener then gets
                            // only a fixed success message, not the state.
                            ResponseState state = JSON.parseObject(s, ResponseState.class);
                            if (state != null) {
                                OvertimeManager.applyConfig(state);
                            }
                            if (onLoginListener != null) {
                                onLoginListener.onSuccess("请求成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error("服务器返回的数据为空");
                            if (onLoginListener != null) {
                                onLoginListener.onError("服务器返回的数据为空");
                            }
                        }
                    }

                } else {
                    Logger.error(response.a());
                    // The failure text is parsed as JSON and its data field is preferred; if that
                    // field is empty, the whole text is passed on instead.
                    String parseObject = JSON.parseObject(response.a()).getString("data");
                    if (TextUtils.isEmpty(parseObject)) {
                        parseObject = response.a();
                    }
                    if (onLoginListener != null) {
                        onLoginListener.onError(parseObject);
                    }
                }
            }
        });
    }

    /**
     * 订单购买
     *
     * @param goodsId    商品ID
     */
    public static void purchaseGoods(String
                                             goodsId, String activityId, double goodsPrice, String extradata, OnLoginListener onLoginListener, OnDownloadListener
                                             onTokenLoginListener) {
        // Unlike the other methods, an init failure here first tells the listener and then still
        // throws.
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(appSecret)
        ) {
            if (onLoginListener != null) {
                onLoginListener.onError("初始化参数有空");
            }
            throw new NullPointerException("初始化参数有空");
        }
        // Without a login, LoginStatus "0" is reported, onError is called and no request is made.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            StatsReporter.report("PottingMobileServices", "LoginStatus", "0");
            if (onLoginListener != null) {
                onLoginListener.onError("未登录");
            }


            return;
        }
        // goodsPrice is used only for this spending-limit check and is not sent. If
        // OvertimeManager refuses, it is notified, the listener gets an error and the method
        // stops.
        if (!OvertimeManager.canPlay(goodsPrice)) {

            OvertimeManager.notifyTimeUp("购买额度超限价");
            if (onLoginListener != null) {
                onLoginListener.onError("购买额度超限价");
            }
            return;
        }
        // Signs channel, goodsId, activityId and extradata plus userId and token. Empty ones, such
        // as a missing activityId, are dropped from the sign, but their keys still go in the body.
        List<String> paramsList = generateSignParams(true, channel, goodsId, activityId, extradata);
        JSONObject params = new JSONObject();
        params.put("channel", channel);
        params.put("goodsid", goodsId);
        params.put("userid", userId);
        params.put("token", token);
        params.put("activityid", activityId);
        params.put("extradata", extradata);
        String content = addSignParams(params, paramsList).toJSONString();

        Charset charset = Charset.forName("utf-8");
        j_2 requestBody = new j_2(content, charset);
        g_2.b task = k_2.b(ApiUrls.baseUrl + ApiUrls.orderPath);
        task.l(requestBody);
        task.p(new h_2<String>() {

            @Override
            public void f(h.s.a.a0.j_2<String, String> response) {
                if (response.b()) {
                    String desKey = token.substring(0, 4) + getAppSecret().substring(0, 4);
                    String dataString = JSON.parseObject(response.d()).getString("data");
                    String s = SecurityUtil.desDecrypt(desKey, dataString);

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 200);
                    resultJson.put("data", JSON.parseObject(s));
                    Logger.debug(resultJson.toString());
                    StatsReporter.report("PottingMobileServices", "ChannelpayOrder", resultJson.toString());
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess(resultJson.toString());
                    }
                    // onSuccess has already fired with the wrapped result; the decrypted text is
                    // parsed again here to read payViewUrl, orderid and returnAppLink.
                    JSONObject dataObject = JSON.parseObject(s);
                    String payViewUrl = dataObject.getString("payViewUrl");
                    String orderId = dataObject.getString("orderid");
                    String returnAppLink = dataObject.getString("returnAppLink");
                    // The pay page opens only when payViewUrl is non-empty. onTokenLoginListener
                    // is handed to PayActivity and is not called by this class.
                    if (!TextUtils.isEmpty(payViewUrl)) {
                        PayActivity.startPay(activity, payViewUrl, goodsId, orderId, returnAppLink, onTokenLoginListener);
                    }
                    Logger.debug(returnAppLink + "----" + dataString);

                } else {
                    StatsReporter.report("PottingMobileServices", "ChannelpayOrder", response.a());
                    if (onLoginListener != null) {
                        onLoginListener.onError(response.a());
                    }
                    Logger.error(response.a());
                }
            }
        });
    }

    /**
     * 根据paramsList动态添加请求参数
     */
    public static JSONObject addSignParams(JSONObject params, List<String> paramsList) {
        // Reads the list from generateSignParams by position: index 0 is the nonce, 1 the
        // timestamp and 2 the sign, so the list must come from that method. A null params gets a
        // fresh object.
        if (params == null) {
            params = new JSONObject();
        }
        Logger.errorWithTag("getParamsJsonObject", "noce:" + paramsList.get(0) +
                "--timestamp:" + Integer.valueOf(paramsList.get(1)) + "---sign:" + paramsList.get(2));
        params.put("nonce", paramsList.get(0));
        // The timestamp is parsed back to an Integer so it serialises as a number, not a string;
        // existing nonce, timestamp, gameid or sign keys are overwritten.
        params.put("timestamp", Integer.valueOf(paramsList.get(1)));
        params.put("gameid", gameId);
        params.put("sign", paramsList.get(2));
        return params;
    }

    /**
     * 生成签名所需参数 ,按顺序取
     */
    public static List<String> generateSignParams(boolean hasUserParam, String... params) {
        //时间戳
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        //随机数
        String nonce = System.currentTimeMillis() + SecurityUtil.randomString(3);
        // The list is copied because Arrays.asList is fixed-size and could not take the adds and
        // removals below. The timestamp is whole seconds, and the nonce is the millisecond time
        // followed by SecurityUtil.randomString(3); for example, 12345678 ms gives timestamp 12345
        // and a nonce starting 12345678.
        List<String> paramsList = new ArrayList<>(Arrays.asList(params));
        // With hasUserParam, the login state is signed too, which is why logged-in calls pass
        // true.
        if (hasUserParam) {
            paramsList.add(userId);
            paramsList.add(token);
        }
        // nonce, timestamp and gameId are signed and also sent by addSignParams; appSecret is
        // signed but not sent.
        paramsList.add(nonce);
        paramsList.add(String.valueOf(timestamp));
        paramsList.add(gameId);
        paramsList.add(appSecret);
        Iterator<String> it = paramsList.iterator();
        // Empty or null values are removed before sorting, so an empty optional field does not
        // affect the sign; duplicates are kept.
        while (it.hasNext()) {
            String param = it.next();
            if (TextUtils.isEmpty(param)) {
                it.remove();
            }
        }
        // Natural String order makes the sign independent of argument order; for example, 10, 0
        // and abc sort to 0, 10, abc and join as 0&10&abc before the hex MD5.
        Collections.sort(paramsList);
        String sign = SecurityUtil.md5Hex(SecurityUtil.join(paramsList, '&'));
        // Only nonce, timestamp and sign are returned, in the order addSignParams reads them.
        List<String> sign_TimeStamp = new ArrayList<>();
        sign_TimeStamp.add(nonce);
        sign_TimeStamp.add(String.valueOf(timestamp));
        sign_TimeStamp.add(sign);
        return sign_TimeStamp;
    }

}
