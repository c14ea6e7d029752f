/*
 * Fetches the server configuration through VerifyCore's init request, keeps it in memory and in
 * preferences, and pushes its values into VerifyPrefs timeouts and the SdkSettings singleton.
 * requestConfig races the network call against a TimeoutGuard built with the stored pre-timeout.
 * loadConfig reuses the in-memory copy, then the persisted copy, and goes to the network when
 * neither exists or the last request did not succeed. The static configReady flag is shared by all
 * callers and decides whether cached data may be used.
 */
package app.cyvodex;

import cyvodex.core.Session;
import cyvodex.core.TimeoutGuard;
import cyvodex.core.VerifyPrefs;
import app.error.VerifyException;
import sdk.base.utils.NumberUtils;
import verify.sdk.SdkHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigManager {

    public static ConfigManager getInstance() {
        return instance;
    }

    private static ConfigManager instance = new ConfigManager();

    /**
     * Last configuration received from the server in this process; null until a request completes
     * successfully.
     */
    private HashMap config = null;
     public void requestConfig(final Session session, final Callback<HashMap> callback){
        SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "ConfigInitializer", "initServerConfig", "Obtain config from server");
        final TimeoutGuard timeoutGuard = new TimeoutGuard(callback, VerifyPrefs.getPreTimeout(), RequestType.INIT);

        if (session != null){
            session.log("init");
            timeoutGuard.setListener(session);
        }

        new VerifyCore().initSecurity(new Callback<HashMap>() {
            @Override
            public void onSuccess(HashMap data) {
                timeoutGuard.release();
                // If the guard still reports active after release, the result is discarded without
                // calling back, and configReady stays false so the next loadConfig requests again.
                if (timeoutGuard.isActive()){
                    configReady = false;
                    return;
                }
                configReady = true;
                if (session != null){
                    session.finish();
                }
                // The config is stored and applied before the caller is notified, so the callback
                // already sees the updated timeouts and settings.
                config = data;
                applyConfig(config);
                callback.onSuccess(config);
            }

            @Override
            public void onError(VerifyException error) {
                // Cleared before the guard check, so any failed request forces the next loadConfig
                // back to the network.
                configReady = false;
                timeoutGuard.release();
                if (timeoutGuard.isActive()){
                    return;
                }
                if (session != null){
                    session.fail(6119101, error);
                    session.finish();
                }
                callback.onError(error);
            }
        });
    }

    /**
     * Order: the timeouts go into VerifyPrefs, the full map is persisted, then the flag and client
     * switches go into SdkSettings.
     */
    private void applyConfig(HashMap config) {
        applyTimeouts(config);
        VerifyPrefs.setConfig(config);
        applyUseWocucc(config);
        applyClientConfig(config);
    }

    /**
     * Static and shared by every caller; only requestConfig's callbacks set it, so it stays false
     * until one init request succeeds without being cut off by the guard.
     */
    public static boolean configReady;

    public HashMap getCachedConfig() {
        return config;
    }

    /**
     * Resolution order: network when configReady is false, otherwise the memory copy, then the
     * copy persisted in VerifyPrefs, then network again. Both cached paths re-apply the settings
     * and call back synchronously on the caller's thread.
     */
    public void loadConfig(Session session, Callback<HashMap> callback) {
        if (!configReady){
            SdkHolder.getInstance().info("[CyvoDex] ==>%s", "preConfigSuccess failed...");
            requestConfig(session, callback);
            return;
        }

        if (config != null){
            applyConfig(config);
            callback.onSuccess(config);
            return;
        }
        HashMap cfg = VerifyPrefs.getConfig();
        if (cfg != null){
            applyConfig(cfg);
            callback.onSuccess(cfg);
            return;
        }
        SdkHolder.getInstance().info("[CyvoDex] ==>%s","both memeory and file cahce all null,so request config");
        requestConfig(session, callback);


    }



    /**
     * Reads preTimeOut and verifyTimeOut from the nested clientConfig map, defaulting each to 4000
     * when missing; an absent clientConfig is treated as empty, so both defaults apply. Example:
     * {clientConfig:{preTimeOut:2500}} stores 2500 and 4000.
     */
    private void applyTimeouts(HashMap config) {
        if (config != null) {
            long preTimeOut;
            long verifyTimeOut;
            HashMap clientConfig = (HashMap) config.get("clientConfig");
            if (clientConfig == null) {
                clientConfig = new HashMap();
            }
            preTimeOut = NumberUtils.getOrDefault(clientConfig.get("preTimeOut"), 4000).intValue();
            verifyTimeOut = NumberUtils.getOrDefault(clientConfig.get("verifyTimeOut"), 4000).intValue();

            VerifyPrefs.setPreTimeout(preTimeOut);
            VerifyPrefs.setVerifyTimeout(verifyTimeOut);
        }
    }


    private void applyUseWocucc(HashMap config) {
        if (config != null) {
            boolean useWocucc = false;
            Object obj = config.get("useWocucc");
            if (obj != null) {
                // The cast expects a Boolean; a missing key leaves the flag false, unlike the
                // SdkSettings field default of true.
                useWocucc = (boolean) obj;
            }
            SdkSettings.getInstance().setUseWocucc(useWocucc);
        }
    }

    /**
     * Copies integer switches from clientConfig into SdkSettings, using 0 for missing switches and
     * 4000 for missing timeouts. Nothing in the block runs when clientConfig is absent or empty,
     * so earlier SdkSettings values stay in place.
     */
    private void applyClientConfig(HashMap config) {
        if (config == null)
            return;
        SdkSettings.getInstance().setCacheUrlCompat((String) config.get("cacheUrl"));
        HashMap clientConfig = (HashMap) config.get("clientConfig");
        if (clientConfig != null && !clientConfig.isEmpty()) {
            Object obj;
            obj = clientConfig.get("");
            // Each present value must unbox as an Integer; any other type makes the cast throw out
            // of applyConfig.
            int uploadMode = obj != null ? (int) obj : 0;//uploadMode
            SdkSettings.getInstance().setUploadMode(uploadMode);
            obj = clientConfig.get("cuccClose");
            int cuccClose = obj != null ? (int) obj : 0;
            SdkSettings.getInstance().setCuccClose(cuccClose);
            obj = clientConfig.get("");
            int cacheMode = obj != null ? (int) obj : 0;
            SdkSettings.getInstance().setCacheMode(cacheMode);
            obj = clientConfig.get("isClose");
            int isClose = obj != null ? (int) obj : 0;
            SdkSettings.getInstance().setIsClose(isClose);
            obj = clientConfig.get("oppoNet");
            int oppoNet = obj != null ? (int) obj : 0;
            SdkSettings.getInstance().setOppoNet(oppoNet);
            // The list reference is stored as is; null is allowed because SdkSettings replaces it
            // with an empty list on first read.
            ArrayList<String> notUploadList = (ArrayList) clientConfig.get("notUpload");
            SdkSettings.getInstance().setNotUploadList(notUploadList);
            int openTimeOut;
            obj = clientConfig.get("openTimeOut");
            openTimeOut = obj != null ? (int) obj : 4000;
            SdkSettings.getInstance().setOpenTimeout(openTimeOut);
            int preTimeOut;
            obj = clientConfig.get("preTimeOut");
            preTimeOut = obj != null ? (int) obj : 4000;
            SdkSettings.getInstance().setPreTimeout(preTimeOut);
            int verifyTimeOut;
            obj = clientConfig.get("verifyTimeOut");
            verifyTimeOut = obj != null ? (int) obj : 4000;
            SdkSettings.getInstance().setVerifyTimeout(verifyTimeOut);
        }
    }
}
