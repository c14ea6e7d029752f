/*
 * CMCC implementation of BaseOperator, a lazily created singleton. The constructor creates the
 * carrier token client. initOperatorSdk stores the remote config map, and fetchAccessToken later
 * reads clientId and clientSecret from that map. A JsonResponse built from the client's code and
 * JSON decides between success and a token error.
 */
package verify.onekey.operator;

import sdk.platform.SdkCore;
import app.cyvodex.Callback;
import app.error.ErrorCode;
import app.error.VerifyException;
import app.model.BaseResponse;
import app.model.JsonResponse;
import verify.onekey.BaseOperator;
import verify.sdk.SdkHolder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>
 * 移动 一键登录操作类
 * </p>
 *
 */
public class CmccOneKeyImpl extends BaseOperator  {

    public static volatile CmccOneKeyImpl instance;
    public h.g.a.a.b.a tokenClient;
    /**
     * Stays null until initOperatorSdk runs; fetchAccessToken dereferences it, so the config must
     * be set first.
     */
    public HashMap operatorConfig;


    public CmccOneKeyImpl() {
        super();
        // 初始化 sdk
        tokenClient = h.g.a.a.b.a.k(SdkCore.getContext());
    }

    /**
     * Double-checked locking on a volatile field, so no thread sees a partly built instance.
     */
    public static CmccOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (CmccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CmccOneKeyImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchAccessToken(final Callback<BaseResponse> callback) {
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "CmccOneKeyImpl", "getAccessToken", "Start get operator token. ");
        // 获取token信息
        tokenClient.l((String) operatorConfig.get("clientId"), (String) operatorConfig.get("clientSecret"), new h.g.a.a.b.b() {
            @Override
            public void a(int code, JSONObject data) {
                SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "CmccOneKeyImpl", "getAccessToken", "Obtain token result: " + (data == null ? null : data.toString()));
                BaseResponse tokenResponse = new JsonResponse(code, data);
                // Success is decided by JsonResponse from the returned code and data; on failure
                // only the response message survives, as the cause text.
                if (tokenResponse.isSuccess()) {
                    callback.onSuccess(tokenResponse);
                } else {
                    Throwable e = new Throwable(tokenResponse.getMessage());
                    callback.onError(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, e));
                }
            }
        });
    }

    public CmccOneKeyImpl initOperatorSdk(HashMap data) {
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "CmccOneKeyImpl", "initOperatorSDK", "Initialize operator sdk. params: " + (data == null ? null : data.keySet()));
        this.operatorConfig = data;
        // Returns the static instance rather than this; these are the same object when the method
        // is called through getInstance.
        return instance;
    }

}
