package h.l.b.d.a.a;

import com.sdk.base.module.manager.SDKManager;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for CUCC's one-key login client (a sign-in service on the phone network), under the
 * names CuccOneKeyImpl calls. It refuses until SDKManager has credentials and otherwise answers
 * with a fresh access code as {"accessCode":…,"expires":…}, on a thread of its own.
 */
public class a {

    private static a instance;
    private final AtomicInteger requests = new AtomicInteger();

    public static synchronized a i(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** Gets an access code within the timeout. */
    public void h(int timeout, final h.l.a.a.a<Object> callback) {
        final int requestCode = requests.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!SDKManager.isInitialized()) {
                    callback.b(1, requestCode, "SDK not initialized", "410");
                    return;
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("accessCode", "cu" + UUID.randomUUID().toString().replace("-", ""));
                    data.put("expires", 3600);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.a(0, "100", requestCode, data.toString(), "success");
            }
        }, "cucc-auth").start();
    }
}
