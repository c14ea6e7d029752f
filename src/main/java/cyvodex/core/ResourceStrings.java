/*
 * Looks up a string resource by id, caching the Resources from SdkCore's context on the first call
 * and reusing them afterwards.
 */
package cyvodex.core;

import android.content.res.Resources;

import sdk.platform.SdkCore;
import sdk.platform.tools.utils.ResourceHelper;

public class ResourceStrings extends ResourceHelper {


    public static Resources resources;
    public static String getResourceString(int resid) {
        if (resources == null) {
            resources = SdkCore.getContext().getResources();
        }
        return resources.getString(resid);
    }
}
