/*
 * Reads and writes the verification values kept in preferences: the token, the config map, the
 * pre-verify flag, timeouts, a diao string and a cached log. Setters remove the key for null or
 * empty input instead of storing it. Getters return "" for missing strings, false for the flag and
 * 4000 ms for a zero pre timeout.
 */
package cyvodex.core;

import android.text.TextUtils;

import sdk.platform.SdkCore;
import sdk.platform.tools.utils.PrefsHelper;

import java.util.HashMap;

/**
 * Static wrapper over the "CyvoDex_SPDB" preference store. The static initializer needs
 * SdkCore's context to be set before this class is first loaded.
 */
public class VerifyPrefs {
    public static final PrefsHelper prefs;

    static {
        prefs = new PrefsHelper(SdkCore.getContext());
        prefs.open("CyvoDex_SPDB", 1);
    }

    public static String getToken() {
        String token = prefs.getString("key_token");
        return TextUtils.isEmpty(token) ? "" : token;
    }

    public static void setVerifyTimeout(long timeout) {
        // A zero or negative timeout is stored as 4000 ms; setPreTimeout applies the same floor.
        if (timeout <= 0) timeout = 4 * 1000L;
        prefs.putLong("verify_timeout", timeout);
    }

    public static void setToken(String token) {
        if (TextUtils.isEmpty(token)) {
            prefs.remove("key_token");
        } else {
            prefs.putString("key_token", token);
        }
    }

    public static void setConfig(HashMap config) {
        if (config == null) {
            prefs.remove("key_config");
        } else {
            prefs.putObject("key_config", config);
        }
    }

    public static void setPreVerifySuccess(boolean val) {
        prefs.putBoolean("key_preverify_success", val);
    }

    public static HashMap getConfig() {
        Object config = prefs.getObject("key_config");
        // Whatever object is stored is cast to HashMap; null comes back when nothing is stored.
        return config != null ? (HashMap) config : null;
    }

    public static boolean isPreVerifySuccess() {
        return prefs.getBoolean("key_preverify_success", false);
    }

    public static void setPreTimeout(long timeout){
        if (timeout <= 0) timeout = 4 * 1000L;
        prefs.putLong("pre_timeout", timeout);
    }

    public static long getPreTimeout(){
        long timeout = prefs.getLong("pre_timeout");
        // A reading of 0 returns 4000 ms, the same value setPreTimeout writes for non-positive
        // input.
        return timeout == 0 ? 4 * 1000L : timeout;
    }

    public static void setDiao(String diao){
        if (TextUtils.isEmpty(diao)) {
            prefs.remove("key_diao");
        } else {
            prefs.putString("key_diao", diao);
        }
    }

    public static String getDiao(){
        String ret = prefs.getString("key_diao");
        return TextUtils.isEmpty(ret) ? "" : ret;
    }

    public static void setCacheLog(String log){
        if (TextUtils.isEmpty(log)) {
            prefs.remove("cache_log");
        } else {
            prefs.putString("cache_log", log);
        }
    }

    public static String getCacheLog(){
        String ret = prefs.getString("cache_log");
        return TextUtils.isEmpty(ret) ? "" : ret;
    }
}
