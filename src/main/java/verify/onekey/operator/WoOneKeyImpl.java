/*
 * Wo private-cloud implementation of BaseOperator used for CUCC when OneKeyController selects it.
 * initOperatorSdk initializes WoAuthManager with client credentials from the woCuccLogin config.
 * fetchAccessToken calls mobileAuth and parses the JSON result string. A zero resultCode yields a
 * SimpleResponse holding the access code and expiry. A non-zero code or any parse failure yields a
 * VerifyException.
 */
package verify.onekey.operator;

import org.json.JSONException;
import org.json.JSONObject;

import app.cyvodex.Callback;
import app.error.VerifyException;
import app.model.BaseResponse;
import app.model.SimpleResponse;
import verify.onekey.BaseOperator;
import app.mob.verify.onekey.wo.WoAuthManager;
import app.mob.verify.onekey.wo.listener.ResultListener;
import verify.sdk.SdkHolder;

import java.util.HashMap;

/**
 * 沃私有云一键登录操作类
 */
public class WoOneKeyImpl extends BaseOperator  {

    public static volatile WoOneKeyImpl instance;


    public WoOneKeyImpl() {
        super();
    }

    public static WoOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (WoOneKeyImpl.class) {
                if (instance == null) {
                    instance = new WoOneKeyImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchAccessToken(final Callback<BaseResponse> callback) {
        // 调起沃私有云的授权方法
        WoAuthManager.getInstance().mobileAuth(4000, new ResultListener() {
            @Override
            public void onResult(String result) {
                SdkHolder.getInstance().log("[CyvoDex] ==>%s", "WO SDK mobileAuth result: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when resultCode is absent, so a result missing that key is
                    // treated as success and proceeds to parse resultData.
                    int resultCode = jsonObject.optInt("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    String resultData = jsonObject.optString("resultData");
                    if (resultCode == 0) {
                        // resultData is a nested JSON string; if it is missing, optString gives an
                        // empty string, this constructor throws JSONException, and the catch below
                        // reports it.
                        JSONObject data = new JSONObject(resultData);
                        String accessCode = data.optString("accessCode");
                        // A missing expires field gives lifetime 0.
                        long lifetime = data.optLong("expires");
                        BaseResponse response =new SimpleResponse(accessCode,lifetime,"");
                        callback.onSuccess(response);
                    } else {
                        // The Wo result code and message are passed through as-is instead of being
                        // mapped to an ErrorCode.
                        VerifyException e = new VerifyException(resultCode, resultMsg);
                        callback.onError(e);
                    }
                } catch (JSONException e) {
                    // Malformed JSON in either the outer result or resultData ends here.
                    VerifyException jsonException = new VerifyException(e);
                    callback.onError(jsonException);
                }
            }
        });
    }

    public WoOneKeyImpl initOperatorSdk(HashMap data) {
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "WoOneyKeyImpl", "initOperatorSDK", "Initialize wo sdk. params: " + (data == null ? null : data.keySet()));
        // Uses the base context captured in BaseOperator's constructor.
        WoAuthManager.getInstance().init(context,(String) data.get("clientId"), (String) data.get("clientSecret"));
        return instance;
    }
}
