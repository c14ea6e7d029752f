package app.switches;

import android.content.Context;

import sdk.platform.SdkCore;

/**
 * What the device's DUID is made for: the app's context and key.
 */
public class DuidParams {

    /**
     * Both are read once when this object is built; later changes in SdkCore are not seen.
     */
    public final Context context = SdkCore.getContext();
    public final String appKey = SdkCore.getAppKey();
}
