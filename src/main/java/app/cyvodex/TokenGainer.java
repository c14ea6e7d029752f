/*
 * Supplies an access token, preferring the one saved in VerifyPrefs. When buildNew is set or
 * nothing is saved, it asks VerifyCore for a new token built on a background thread, saves it
 * before passing it on, and forwards errors unchanged. Otherwise it answers synchronously with the
 * saved token.
 */
package app.cyvodex;

import android.text.TextUtils;

import app.error.VerifyException;
import cyvodex.core.VerifyPrefs;
import verify.sdk.SdkHolder;

public class TokenGainer {

    public void fetchToken(boolean buildNew, Callback<String> callback) {
        SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "TokenGainer", "getToken", "force: " + buildNew);
        String cachedToken = VerifyPrefs.getToken();
        if (buildNew || TextUtils.isEmpty(cachedToken)){
            SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "TokenGainer", "getToken", "Obtain token from server" );
            new VerifyCore().fetchAccessToken(new Callback<String>() {
                @Override
                public void onSuccess(String token) {
                    // Saved first so a later call without buildNew reuses it.
                    VerifyPrefs.setToken(token);
                    callback.onSuccess(token);
                }

                @Override
                public void onError(VerifyException error) {
                    callback.onError(error);
                }
            });
            return;
        }
        SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "TokenGainer", "getToken", "Use cached token");
        callback.onSuccess(cachedToken);
    }

}
