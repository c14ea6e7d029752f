/*
 * Each call starts a new named HandlerThread and returns a Handler delivering messages to the
 * callback there.
 */
package sdk.base;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Handlers on threads of their own.
 */
public class HandlerFactory {

    public static Handler create(String name, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }
}
