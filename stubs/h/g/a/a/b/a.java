package h.g.a.a.b;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for CMCC's one-key login SDK (a sign-in service on the phone network), under the names
 * CmccOneKeyImpl calls. It refuses (resultCode 102203) without app credentials and otherwise
 * answers with a fresh token (resultCode 103000), on a thread of its own.
 */
public class a {

    private static a instance;

    private a() {
    }

    public static synchronized a k(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** Gets a token for the app with these credentials. */
    public void l(final String appId, final String appKey, final b listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = new JSONObject();
                try {
                    if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
                        answer.put("resultCode", "102203");
                        answer.put("desc", "appId or appKey is empty");
                    } else {
                        answer.put("resultCode", "103000");
                        answer.put("desc", "success");
                        answer.put("token", "cm" + UUID.randomUUID().toString().replace("-", ""));
                    }
                    answer.put("SDKRequestCode", -1);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.a(answer.optString("resultCode").equals("103000") ? 0 : 1, answer);
            }
        }, "cmcc-auth").start();
    }
}
