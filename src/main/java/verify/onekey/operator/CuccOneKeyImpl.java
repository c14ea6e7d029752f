/*
 * CUCC implementation of BaseOperator, a lazily created singleton. The constructor obtains a token
 * client from the SDK context. initOperatorSdk configures SDKManager with clientId and
 * clientSecret from the remote config. fetchAccessToken asks the token client for a result and
 * wraps it in a CuccResponse. Only a success-path callback with code 0 reaches onSuccess;
 * everything else becomes an operator-token error.
 */
package verify.onekey.operator;

import com.sdk.base.module.manager.SDKManager;

import sdk.platform.SdkCore;
import app.cyvodex.Callback;
import app.error.ErrorCode;
import app.error.VerifyException;
import app.model.BaseResponse;
import app.mob.verify.model.CuccResponse;
import verify.onekey.BaseOperator;
import verify.sdk.SdkHolder;

import java.util.HashMap;

/**
 * <p>
 * 联通 一键登录操作类
 * </p>
 *
 */
public class CuccOneKeyImpl extends BaseOperator  {

    public static volatile CuccOneKeyImpl instance;
    public h.l.b.d.a.a.a tokenClient;


    public CuccOneKeyImpl() {
        super();
        tokenClient = h.l.b.d.a.a.a.i(SdkCore.getContext());
    }

    public static CuccOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (CuccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CuccOneKeyImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchAccessToken(final Callback<BaseResponse> callback) {
        // The listener has two entry points: a() for returned results and b() for failures; each
        // invocation ends in exactly one callback call.
        tokenClient.h(4000, new h.l.a.a.a<Object>() {
            @Override
            public void a(int code, String resultCode, int requestCode, Object data, String msg) {
                SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "CuccOneKeyImpl", "getAccessToken", "Obtain token result: " + resultCode);
                BaseResponse tokenResponse = new CuccResponse(code, resultCode, requestCode, data, msg);
                // A result arriving through a() is still a failure unless code is 0, and then only
                // the response message is kept as the cause text.
                if (code == 0) {
                    callback.onSuccess(tokenResponse);
                } else {
                    // 失败回调
                    Throwable e = new Throwable(tokenResponse.getMessage());
                    callback.onError(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, e));
                }
            }

            @Override
            public void b(int code, int requestCode, String msg, String failResultCode) {
                BaseResponse tokenResponse = new CuccResponse(code, msg, requestCode, null, failResultCode);
                // 失败回调
                Throwable e = new Throwable(tokenResponse.getMessage());
                // The failure path always reports an error, built the same way as a non-zero a()
                // result.
                callback.onError(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, e));
            }
        });
    }

    public CuccOneKeyImpl initOperatorSdk(HashMap data) {
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "CuccOneKeyImpl", "initOperatorSDK", "Initialize operator sdk. params: " + (data == null ? null : data.keySet()));
        SDKManager.f(false);
        // Credentials are read from the cuccLogin map chosen in OneKeyController; a missing key
        // passes null.
        SDKManager.init(context, (String) data.get("clientId"), (String) data.get("clientSecret"));
        // Returns the static singleton, the same object when reached via getInstance.
        return instance;
    }
}
