package app.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends a message to a callback on the main thread.
 */
public class MainThreadHandler {

    public static void sendMessage(int what, Handler.Callback callback) {
        // The callback runs later on the main thread, not before sendMessage returns.
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }
}
