/*
 * Wraps android.util.Log under one fixed tag. Debug, tagged error and info output appear only
 * while enabled is true, which starts false; error() always logs.
 */
package app.util;

import android.util.Log;

public class Logger {

    public static boolean enabled;

    public static String format(String msg) {
        // Concatenating with "" turns a null message into "null".
        return "" + msg;
    }

    public static void debug(String msg) {
        if (enabled) Log.d("SAMPLE_LOG", format(msg));
    }

    public static void error(String msg) {
        Log.e("SAMPLE_LOG", format(msg));
    }


    public static void errorWithTag(String tag, String info) {
        if (enabled) Log.e(tag, format(info));
    }

    public static void infoWithTag(String tag, String info) {
        if (enabled) Log.i(tag, format(info));
    }
}
