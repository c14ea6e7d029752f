package app.core;

import java.util.HashMap;

/**
 * Configuration shared by all sessions: the enabled state and the version recorded per package.
 */
public class SessionConfig {

    /**
     * volatile, so a state set on one thread is seen by isActive on another.
     */
    private static volatile boolean state;

    public static final HashMap<String, Integer> versions = new HashMap<String, Integer>();

    /**
     * The data URL with the version as its "version" query parameter; unchanged without a version.
     */
    public static String resolve(String dataUrl, String version) {
        if (dataUrl == null || version == null || version.length() == 0) {
            return dataUrl;
        }
        // Uses '&' when there is already a query: a?x=1 with 3 gives a?x=1&version=3, and a gives
        // a?version=3.
        return dataUrl + (dataUrl.indexOf('?') < 0 ? '?' : '&') + "version=" + version;
    }

    public static void setState(boolean enable) {
        state = enable;
    }

    static boolean getState() {
        return state;
    }

    public static synchronized void putVersion(String packageName, int versionCode) {
        versions.put(packageName, versionCode);
    }
}
