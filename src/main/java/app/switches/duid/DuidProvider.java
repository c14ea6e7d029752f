package app.switches.duid;

import android.content.Context;
import android.content.SharedPreferences;

import app.switches.DuidParams;

import java.util.UUID;

/**
 * The device's DUID: made once, kept in the app's preferences and given back after that.
 */
public class DuidProvider {

    /**
     * synchronized, so two threads in this process cannot each make a DUID.
     */
    public static synchronized String getDuid(DuidParams params) {
        SharedPreferences prefs = params.context.getSharedPreferences("duid_store", Context.MODE_PRIVATE);
        String duid = prefs.getString("duid", null);
        if (duid == null) {
            // A random UUID with its hyphens removed: 32 hex characters.
            duid = UUID.randomUUID().toString().replace("-", "");
            // commit writes at once, so the DUID is stored before it is returned.
            prefs.edit().putString("duid", duid).commit();
        }
        return duid;
    }
}
