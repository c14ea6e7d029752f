/*
 * Network helper reached through a lazily created shared instance. The request methods chain down
 * by filling each missing argument with null. The chain ends in execute, which first records the
 * package version in SessionConfig and then posts through the inherited HttpHelper.
 */
package app.core;

import android.text.TextUtils;

import lib.sdk.tools.network.HttpHelper;
import lib.sdk.tools.network.KeyValue;

import java.util.ArrayList;

public class RequestHelper extends HttpHelper {

    public static RequestHelper instance;

    public static RequestHelper getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }

    public String requestWithDefaults(String url, ArrayList<KeyValue<String>> params, KeyValue<String> callback, String packageName, int versionCode) throws Throwable {
        return executeWithCache(url, params, callback, null, packageName, versionCode);
    }

    public String request(String url, ArrayList<KeyValue<String>> params, String packageName, int versionCode) throws Throwable {
        return requestWithDefaults(url, params, null, packageName, versionCode);
    }

    public String execute(String url, ArrayList<KeyValue<String>> params, KeyValue<String> strvalue, ArrayList<KeyValue<String>> formParams, HttpHelper.Options streamParseOpt, String packageName,
                          int versionCode) throws Throwable {
        persistIfValid(packageName, versionCode);
        return super.post(url, params, strvalue, formParams, streamParseOpt);
    }

    public final void persistIfValid(String packageName, int versionCode) {
        // Both conditions must hold: an empty package name or a version of 0 or below skips the
        // write, though the post still runs.
        if (!TextUtils.isEmpty(packageName) && versionCode > 0) {
            SessionConfig.putVersion(packageName, versionCode);
        }
    }

    public String executeWithCache(String url, ArrayList<KeyValue<String>> params, KeyValue<String> requestHeaders, ArrayList<KeyValue<String>> formParams, String packageName, int versionCode)
            throws Throwable {
        return execute(url, params, requestHeaders, formParams, null, packageName, versionCode);
    }
}
