package app.mob.verify.onekey.wo;

import android.content.Context;

import app.mob.verify.onekey.wo.listener.ResultListener;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

/**
 * Stand-in for the Unicom Wo SDK's auth manager: hands init and mobileAuth to the Wo SDK
 * (UniAccountHelper) and gives its answer to the listener on a thread of its own.
 */
public class WoAuthManager {

    private static final WoAuthManager INSTANCE = new WoAuthManager();

    public static WoAuthManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret) {
        UniAccountHelper.getInstance().init(context, clientId, clientSecret);
    }

    public void mobileAuth(final int timeout, final ResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(UniAccountHelper.getInstance().mobileAuth(timeout));
            }
        }, "wo-auth").start();
    }
}
