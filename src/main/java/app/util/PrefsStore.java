/*
 * Keeps the SDK's values in a private SharedPreferences file named solnevik_sdk, opened from the
 * application context on each getInstance call. Missing keys read as "", 0 or 0L, or as the given
 * default for booleans. Writes use apply, so they show in memory at once and reach disk later.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import lib.common.base.util.app.AppContext;

/**
 * The SDK's saved values, in the application's SharedPreferences.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences("solnevik_sdk", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance() {
        // A new wrapper per call, but Android returns the same preferences object for one file
        // name, so values written through one wrapper are seen through another.
        return new PrefsStore(AppContext.getContext());
    }

    public String getString(String key) {
        return prefs.getString(key, "");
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

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
