package app.mob.commons.registry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDKs started in this process, by tag, with their versions.
 */
public class SdkRegistry {

    private static final SdkRegistry INSTANCE = new SdkRegistry();

    public final Map<String, String> versions = new LinkedHashMap<String, String>();

    public static SdkRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String tag, String version) {
        versions.put(tag, version);
    }
}
