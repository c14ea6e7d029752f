/*
 * Writes throwables to Android's log at warn level under the tag SdkLog, through one shared
 * instance.
 */
package app.core.log;

import android.util.Log;

/**
 * The session layer's log.
 */
public class SdkLog {

    private static final SdkLog INSTANCE = new SdkLog();

    public static SdkLog getInstance() {
        return INSTANCE;
    }

    public void log(Throwable t) {
        Log.w("SdkLog", t);
    }
}
