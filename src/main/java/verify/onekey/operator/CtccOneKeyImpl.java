/*
 * CTCC implementation of BaseOperator, a lazily created singleton that holds the application
 * context. initOperatorSdk passes clientId and clientSecret from the config to the carrier SDK.
 * fetchAccessToken requests an access code with Constants.CTCC_CONFIG and routes the result
 * through CtccAccessCodeCallback.
 */
package verify.onekey.operator;

import android.content.Context;

import sdk.platform.SdkCore;
import app.cyvodex.Callback;
import app.mob.verify.core.Constants;
import app.model.BaseResponse;
import verify.onekey.BaseOperator;
import verify.sdk.SdkHolder;

import java.util.HashMap;

/**
 * <p>
 * 电信 一键登录操作类
 * </p>
 *
 */
public class CtccOneKeyImpl extends BaseOperator  {

    public static volatile CtccOneKeyImpl instance;
    /**
     * Same source as the inherited context field; this one is what the carrier SDK init receives.
     */
    public Context appContext;


    public CtccOneKeyImpl() {
        super();
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "CtccOneKeyImpl", "CtccOneKeyImpl", "Initialize CtccOneKeyImpl.");
        appContext = SdkCore.getContext();
    }

    public static CtccOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (CtccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CtccOneKeyImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchAccessToken(final Callback<BaseResponse> callback) {
        CtccAccessCodeCallback ctccCallback = new CtccAccessCodeCallback(this,callback);
        // The result arrives asynchronously in CtccAccessCodeCallback, which is created per
        // request and wraps the caller's callback.
        g.a.a.a.c.a.b().d(Constants.CTCC_CONFIG, ctccCallback);
    }

    public CtccOneKeyImpl initOperatorSdk(HashMap data) {
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "CtccOneKeyImpl", "initOperatorSDK", "Initialize operator sdk. params: " + (data == null ? null : data.keySet()));
        // data must be non-null; OneKeyController only calls this after checking ctccLogin is
        // present.
        g.a.a.a.c.a.b().c(appContext, (String) data.get("clientId"), (String) data.get("clientSecret"), false);
        return instance;
    }
}
