package g.a.a.a.c;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for CTCC's one-key login SDK (a sign-in service on the phone network), under the names
 * CtccOneKeyImpl calls. It refuses (result -64102) until initialised with credentials and otherwise
 * answers {"result":0,"msg":…,"data":{"accessCode":…,"expiredTime":…}}, on a thread of its own.
 */
public class a {

    private static final a INSTANCE = new a();

    private volatile String appId;
    private volatile String appSecret;

    public static a b() {
        return INSTANCE;
    }

    /** Initialises the SDK with the app's credentials. */
    public void c(Context context, String appId, String appSecret, boolean debug) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Gets an access code with these settings. */
    public void d(final c settings, final b callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = new JSONObject();
                try {
                    if (appId == null || appId.isEmpty() || appSecret == null || appSecret.isEmpty()) {
                        answer.put("result", -64102);
                        answer.put("msg", "SDK not initialized");
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("accessCode", "ct" + UUID.randomUUID().toString().replace("-", ""));
                        data.put("expiredTime", settings.totalTimeout / 1000 * 900);
                        data.put("operatorType", "CT");
                        answer.put("result", 0);
                        answer.put("msg", "success");
                        answer.put("data", data);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.a(answer.toString());
            }
        }, "ctcc-auth").start();
    }
}
