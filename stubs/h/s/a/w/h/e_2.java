package h.s.a.w.h;

import android.util.Log;

/**
 * Stand-in for the Kalle client's logging interceptor: logs each request and response under its tag
 * when enabled.
 */
public class e_2 {

    private final String tag;
    private final boolean enabled;

    public e_2(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void log(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }
}
