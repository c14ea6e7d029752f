package app.mob.verify;

import app.SdkVersion;

/**
 * The verification SDK's tag and version, as registered at its start.
 */
public class SdkInfo {

    public static final String tag = "CyvoDex";
    /**
     * Computed from VERSION_CODE when the class loads: 10000 gives 1.0.0.
     */
    public static final String version = SdkVersion.getVersionName();
}
