/*
 * Runs the SDK's network calls: security init, local access-token creation, page-view (pv)
 * reporting and log upload. Every entry point requires PolicyUtils.checkPrivacyPolicy to return 0.
 * Init, token and pv work run on new threads, while uploadLog posts its request and then blocks
 * the calling thread until a response callback fires. A static pvStarted flag, guarded by the
 * class lock, lets the pv go out once a duid exists and resets on pv failure so a later call can
 * retry.
 */
package app.cyvodex;

import android.text.TextUtils;

import app.error.VerifyException;
import app.model.ReportInfo;
import app.network.HttpClient;
import app.switches.errors.SdkNotInitException;
import cyvodex.core.PolicyUtils;
import cyvodex.core.TokenEncoder;
import cyvodex.core.VerifyPrefs;
import cyvodex.core.VerifyUtils;
import sdk.base.utils.JsonParser;
import verify.sdk.SdkHolder;

import java.util.HashMap;

public class VerifyCore {

    private JsonParser jsonParser = new JsonParser();
    /**
     * Monitor used only by uploadLog to park the caller until a response callback sets its done
     * flag; each VerifyCore has its own.
     */
    private final Object syncLock = new Object();
    /**
     * Shared by all instances: true from the moment a pv is sent until that pv fails.
     */
    private static boolean pvStarted;
    /**
     * duid已获取且pv未上报时，上报pv
     */
    private void reportPvIfNeeded(){
        // Locks on the class rather than an instance, because callers create a new VerifyCore each
        // time while the flag is static. With an empty duid nothing is sent and the flag stays
        // false.
        synchronized (VerifyCore.class) {
            if (!pvStarted && !ParamBuilder.getInstance().isDuidEmpty()){
                pvStarted = true;
                reportPv();
            }
        }
    }

    /**
     * When the policy check fails, the callback runs synchronously with SdkNotInitException.
     * Otherwise the init request runs on a new thread, and either outcome tries the pv report,
     * which is sent only if a duid already exists.
     */
    public void initSecurity(final Callback<HashMap> callback) {
        if (PolicyUtils.checkPrivacyPolicy() != 0) {
            // 确认SDK是否初始化
            callback.onError(new VerifyException(new SdkNotInitException()));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap params = ParamBuilder.getInstance().buildInitParams();
                SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "VerifyCore", "init", "start init with params"+jsonParser.toJson(params));
                String url = ApiHosts.getHostUrl(1) + "api/initSec";

                HttpClient.create(false).post(params, url, new HttpClient.ResponseCallback<HashMap>() {
                    @Override
                    public void onSuccess(HashMap object) {
                        callback.onSuccess(object);
                        reportPvIfNeeded();
                    }

                    @Override
                    public void onError(VerifyException e) {
                        SdkHolder.getInstance().error(e, "[CyvoDex][%s][%s] ==>%s", "VerifyCore", "init", "Init failed: " + VerifyUtils.getErrorMessage(e));
                        callback.onError(e);
                        reportPvIfNeeded();
                    }
                });
                // Called after post returns so the duid is cached for later token and pv calls;
                // buildInitParams itself never reads it.
                ParamBuilder.getInstance().getDuid(false);
            }
        }).start();
    }

    /**
     * Builds the token locally rather than over the network: the raw string from ParamBuilder is
     * encoded and given a "0:" prefix. An empty raw string is reported as a timeout, matching
     * getDuid's 10-second wait, and any exception becomes a VerifyException error.
     */
    public void fetchAccessToken(final Callback<String> callback) {
        if (PolicyUtils.checkPrivacyPolicy() != 0) {
            callback.onError(new VerifyException(new SdkNotInitException()));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = ParamBuilder.getInstance().getOriginToken();
                    if (TextUtils.isEmpty(token)) {
                        SdkHolder.getInstance().warn("[CyvoDex][%s][%s] ==>%s", "VerifyCore", "getAccessToken", "Get token failed: get duid cost more than 10 seconds ");
                        callback.onError(new VerifyException(new Throwable("Get token overtime")));
                        return;
                    }
                    SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "VerifyCore", "getAccessToken", "Get token success");
                    token = "0:" + TokenEncoder.encode(token);
                    SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "VerifyCore", "getAccessToken", "Get token encoded");
                    callback.onSuccess(token);
                } catch (Throwable e) {
                    SdkHolder.getInstance().logException(e, "[CyvoDex][%s][%s] ==>%s", "VerifyCore", "getAccessToken", "Get token failed: " + e.getMessage());
                    callback.onError(new VerifyException(e));
                }
            }
        }).start();
        // Runs on the caller's thread right after the worker starts, so the duid it checks may not
        // yet have been generated by that worker.
        reportPvIfNeeded();
    }

    /**
     * Sends the common parameters to the pv endpoint on a new thread. Success is only logged;
     * failure clears pvStarted so the next reportPvIfNeeded can resend. Calling this method
     * directly skips the pvStarted check.
     */
    public void reportPv () {
        if (PolicyUtils.checkPrivacyPolicy() != 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap params = ParamBuilder.getInstance().buildCommonParams();
                SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "VerifyCore", "", "start pv with params"+jsonParser.toJson(params));
                String url = ApiHosts.getHostUrl(1) + "api/pv";

                HttpClient.create(false).post(params, url, true, new HttpClient.ResponseCallback<HashMap>() {
                    @Override
                    public void onSuccess(HashMap object) {
                        SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "VerifyCore", "", "pv success: ");
                    }

                    @Override
                    public void onError(VerifyException e) {
                        SdkHolder.getInstance().error(e, "[CyvoDex][%s][%s] ==>%s", "VerifyCore", "", "pv failed: " + VerifyUtils.getErrorMessage(e));
                        pvStarted = false;
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing unless LogSwitch.enabled is set and the privacy check passes. On success the
     * cached failed batch is cleared, since this request already carried it. On failure the whole
     * list, old entries plus this one, is saved for the next upload, or cleared if serializing it
     * fails.
     */
    public void uploadLog(final ReportInfo info) {
        if (LogSwitch.enabled && PolicyUtils.checkPrivacyPolicy() == 0) {
            final HashMap params = ParamBuilder.getInstance().buildLogParams(info);
            // A one-element array so the anonymous callbacks can set the flag; it is read and
            // written under syncLock.
            final boolean[] done = {false};
            SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "VerifyCore", "logCollect", "start logCollect with params"+jsonParser.toJson(params));
            String url = ApiHosts.getHostUrl(1) + "api/log";

            HttpClient.create(false).post(params, url, true, new HttpClient.ResponseCallback<HashMap>() {
                @Override
                public void onSuccess(HashMap object) {
                    SdkHolder.getInstance().info("[CyvoDex][%s][%s] ==>%s", "VerifyCore", "log", "log success");
                    VerifyPrefs.setCacheLog(null);
                    synchronized (syncLock) {
                        done[0] = true;
                        syncLock.notifyAll();
                    }
                }

                @Override
                public void onError(VerifyException e) {
                    SdkHolder.getInstance().error(e, "[CyvoDex][%s][%s] ==>%s", "VerifyCore", "log", "log failed: " + VerifyUtils.getErrorMessage(e));
                    try {
                        VerifyPrefs.setCacheLog(jsonParser.toJsonString(params.get("list")));
                    } catch (Throwable throwable) {
                        VerifyPrefs.setCacheLog(null);
                        SdkHolder.getInstance().error(throwable, "[CyvoDex][%s][%s] ==>%s", "VerifyCore", "log", "get log list fail ");
                    }finally {
                        synchronized (syncLock) {
                            done[0] = true;
                            syncLock.notifyAll();
                        }
                    }

                }
            });
            // 等待上报回调唤醒
            try {
                // Waits in a loop so a spurious wakeup cannot end the wait before a callback has
                // run. On interruption the wait ends early and the interrupt status is restored
                // for the calling thread.
                synchronized (syncLock) {
                    while (!done[0]) {
                        syncLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
}
