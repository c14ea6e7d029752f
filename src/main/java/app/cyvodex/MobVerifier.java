/*
 * Sets up the verification SDK and hands out one-key login tokens. The constructor initialises
 * SdkHolder, starts a process-wide network monitor once, checks the privacy policy before
 * requesting config, and refreshes the static mobVerified flag on a background thread. getToken
 * rejects the request early if the SDK switch is off or the privacy check fails. Otherwise it
 * reuses one OneKeyController per instance and wraps the caller's callback in a TimeoutGuard and a
 * TokenCallback. TokenCallback releases the guard and delivers on the main thread only when the
 * guard is no longer active, then finishes the session.
 */
package app.cyvodex;

import android.os.Looper;

import cyvodex.core.Config;
import cyvodex.core.NetworkMonitor;
import sdk.platform.SdkCore;
import sdk.verify.app.ResultCallback;
import verify.sdk.SdkHolder;
import cyvodex.core.OppoCompatHelper;
import cyvodex.core.PolicyUtils;
import cyvodex.core.Session;
import cyvodex.core.TaskExecutor;
import cyvodex.core.TimeoutGuard;
import cyvodex.core.VerifyPrefs;
import app.error.VerifyException;
import sdk.verify.app.model.TokenResponse;
import verify.onekey.OneKeyController;
import sdk.verify.switches.SwitchOffError;
import sdk.verify.switches.privacy.PrivacyError;

import java.util.HashMap;

public class MobVerifier {

    /**
     * Starts as true and is replaced when the constructor's background call to Config.isMob
     * returns; if that call throws, the earlier value stays.
     */
    public static boolean mobVerified = true;
    /**
     * Created on the first getToken call and reused by every later call on this instance.
     */
    public OneKeyController tokenClient;

    public MobVerifier() {
        SdkHolder.init();
        startNetworkMonitor();
        verifyEnvironment();
        // Config.isMob runs off the calling thread, so the constructor does not wait for it and
        // callers can read mobVerified before it changes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mobVerified = Config.isMob();
                } catch (Throwable e) {
                    SdkHolder.getInstance().logError(e, "[CyvoDex][%s][%s] ==>%s", "VerifyImpl", "isMob", "isMob exception" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Read and written only inside the synchronized startNetworkMonitor, so the class lock orders
     * every access.
     */
    private static boolean networkMonitorStarted;

    /**
     * NetworkMonitor listens for the signal in a loop of its own, so it gets its own thread, started
     * once with the SDK.
     */
    public static synchronized void startNetworkMonitor() {
        // The check and the set happen under the class lock, so concurrent constructors start at
        // most one listener thread per loaded class.
        if (!networkMonitorStarted) {
            networkMonitorStarted = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetworkMonitor.getInstance().startListening(SdkCore.getContext());
                }
            }, "NetworkMonitor").start();
        }
    }

    /**
     * A non-zero privacy code aborts and finishes the init session without asking for config;
     * otherwise the session is handed to ConfigManager with a callback that only ensures OPPO
     * compatibility on success.
     */
    public final void verifyEnvironment() {
        Session session = new Session();
        session.beginInit();
        int privacyCode = PolicyUtils.checkPrivacyPolicy();
        if (privacyCode != 0) {
            session.abort();
            session.finish();
            return;
        }
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object response) {
                // The response must be a HashMap or the cast throws; handleConfig never reads the
                // map's contents.
                handleConfig((HashMap)response);
            }

            // Config errors are dropped, so a failed request leaves no trace here.
            @Override
            public void onError(VerifyException e) {
            }

            public void handleConfig(HashMap hashMap) {
                OppoCompatHelper.ensureOppoCompat();
            }
        };
        ConfigManager.getInstance().requestConfig(session, callback);
    }

    /**
     * A null callback is ignored silently. Switch-off and privacy failures are reported
     * synchronously on the caller's thread, before any session or controller exists.
     */
    public void getToken(final ResultCallback<TokenResponse> callback) {
        if (callback == null) {
            return;
        }
        if (Config.isDisabled()) {
            callback.onFailure(new VerifyException(new SwitchOffError()));
            return;
        }
        int privacyCode = PolicyUtils.checkPrivacyPolicy();
        if (privacyCode != 0) {
            VerifyException exception = new VerifyException(new PrivacyError());
            callback.onFailure(exception);
            return;
        }

        Session session = new Session();
        session.beginToken();
        if (tokenClient == null) {
            tokenClient = new OneKeyController();
        }
        // The guard holds the caller's callback and the pre-verify timeout, so both this callback
        // and the timeout path can settle the same request.
        TimeoutGuard timeoutGuard = new TimeoutGuard(callback, VerifyPrefs.getPreTimeout(), RequestType.GETTOKEN);
        Callback oneKeyCallback = new TokenCallback(this, timeoutGuard,callback,session);
        tokenClient.preVerify(session, oneKeyCallback);
    }

    /**
     * Bridges the controller's result back to the caller; both paths release the guard first and
     * stop if it is still active, so at most the path that ends the guard delivers.
     */
    public class TokenCallback implements Callback {
        public final TimeoutGuard guard;
        public final ResultCallback<TokenResponse> callback;
        public final Session session;

        public TokenCallback(MobVerifier outer, TimeoutGuard guard, ResultCallback<TokenResponse> callback, Session session) {
            this.guard = guard;
            this.callback = callback;
            this.session = session;
        }

        @Override
        public void onSuccess(Object response) {
            // Any response that is not a TokenResponse throws ClassCastException here instead of
            // reaching the caller.
            deliverSuccess((TokenResponse) response);
        }

        @Override
        public void onError(VerifyException e) {
            guard.release();
            if (guard.isActive()) {
                return;
            }

            // The caller's callback always runs on the main looper; off it, delivery is posted
            // through TaskExecutor, otherwise it is called in place.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                TaskExecutor.mainThread().execute(new ErrorTask(this, e));
            } else {
                callback.onFailure(e);
            }

            session.finish();
        }

        public void deliverSuccess(final TokenResponse result) {
            // The success flag is recorded before the guard check, so it is set even when delivery
            // is skipped.
            VerifyPrefs.setPreVerifySuccess(true);
            guard.release();
            if (guard.isActive()) {
                return;
            }

            if (Looper.myLooper() != Looper.getMainLooper()) {
                TaskExecutor.mainThread().execute(new SuccessTask(this, result));
            } else {
                callback.onSuccess(result);
            }

            session.finish();
        }

        /**
         * Carries the result to the main thread and reads the callback through the enclosing
         * TokenCallback.
         */
        public class SuccessTask implements Runnable {
            public final TokenCallback outer;
            public final TokenResponse response;

            public SuccessTask(TokenCallback outer, TokenResponse response) {
                this.outer = outer;
                this.response = response;
            }

            @Override
            public void run() {
                outer.callback.onSuccess(response);
            }
        }

        public class ErrorTask implements Runnable {
            public final TokenCallback outer;
            public final VerifyException error;

            public ErrorTask(TokenCallback outer, VerifyException error) {
                this.outer = outer;
                this.error = error;
            }

            @Override
            public void run() {
                outer.callback.onFailure(error);
            }
        }
    }
}
