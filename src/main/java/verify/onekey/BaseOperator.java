/*
 * Abstract base for the carrier one-key login implementations: each subclass captures the SDK
 * context when built and delivers an access token asynchronously through a callback.
 */
package verify.onekey;

import android.content.Context;

import sdk.platform.SdkCore;
import app.cyvodex.Callback;
import app.model.BaseResponse;

public abstract class BaseOperator  {

    public Context context;

    public BaseOperator(){
        context= SdkCore.getContext();
    }

    /**
     * 获取运营商的AccessToken
     * @param callback 回调
     */
    public abstract void fetchAccessToken(final Callback<BaseResponse> callback);

}
