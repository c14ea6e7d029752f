package app.mob.commons.registry;

/**
 * Where the SDKs started in this process register their tag and version; nothing reads them.
 */
public class SdkRegistry {

    private static final SdkRegistry INSTANCE = new SdkRegistry();

    public static SdkRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing, so registering twice or with null has no effect.
     */
    public void register(String tag, String version) {
    }
}
