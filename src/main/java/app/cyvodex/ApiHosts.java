/*
 * Resolves a request base URL from a numeric host type and makes sure it ends with a slash, so
 * callers can append an API path such as api/log directly.
 */
package app.cyvodex;

import android.text.TextUtils;

import cyvodex.core.VerifyUtils;

public class ApiHosts {


    /**
     * Type 1 and type 3 each select their own host; every other value falls through to the default
     * host.
     */
    public static String getHostUrl(int hostType) {
        if (hostType==1){
            return VerifyUtils.normalizeUrl(appendSlash("https://api.verify.mob.com"));
        }else if(hostType==3){
            return VerifyUtils.normalizeUrl(appendSlash("https://cache.verify.mob.com"));
        }else
            {
            return VerifyUtils.normalizeUrl(appendSlash("https://identify.verify.mob.com"));
        }
    }


    /**
     * Null or empty input is returned unchanged; otherwise a slash is added only when missing.
     */
    public static String appendSlash(String raw) {
        return !TextUtils.isEmpty(raw) && !raw.endsWith("/") ? raw + "/" : raw;
    }
}
