package app;

/**
 * The one place that holds the SDK's version; the version classes of the other parts read it.
 */
public class SdkVersion {

    public static final int VERSION_CODE = 10000;

    public static String getVersionName() {
        // Two digits per part: 10000 gives 1.0.0, and 10203 would give 1.2.3.
        return VERSION_CODE / 10000 + "." + VERSION_CODE / 100 % 100 + "." + VERSION_CODE % 100;
    }
}
