/*
 * Wraps one SharedPreferences file chosen by open, which must run before any get or put, or they
 * throw NullPointerException on the unset prefs field. The file name joins name and version, so
 * open("cfg", 2) uses "cfg_2" and a new version starts from an empty file. Writes use apply, which
 * persists asynchronously.
 */
package sdk.platform.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.base.utils.JsonParser;

/**
 * A named, versioned preference store; objects are kept as JSON.
 */
public class PrefsHelper {

    private final Context context;
    private SharedPreferences prefs;

    public PrefsHelper(Context context) {
        this.context = context;
    }

    public void open(String name, int version) {
        prefs = context.getSharedPreferences(name + "_" + version, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public Object getObject(String key) {
        String json = prefs.getString(key, null);
        // A missing key gives null; a stored object comes back as JsonParser's HashMap, ArrayList
        // or boxed value, not as its original class.
        return json == null ? null : new JsonParser().fromJson(json, Object.class);
    }

    public void putObject(String key, Object value) {
        prefs.edit().putString(key, new JsonParser().toJson(value)).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
