/*
 * Exposes the SDK version string held by FlagRegistry.
 */
package app.core;

import app.switches.FlagRegistry;

public class SdkInfo {

    public static String getSdkVersion() {
        return FlagRegistry.getVersion();
    }

}
