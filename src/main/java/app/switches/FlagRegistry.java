package app.switches;

import app.SdkVersion;

/**
 * Flags of the SDK; its version is the one SdkVersion holds.
 */
public class FlagRegistry {

    public static String getVersion() {
        // Always the same string as SdkVersion: 1.0.0 for 10000.
        return SdkVersion.getVersionName();
    }
}
