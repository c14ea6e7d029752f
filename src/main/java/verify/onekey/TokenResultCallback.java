/*
 * Final stage of pre-verification: it joins the operator response with the token that TokenGainer
 * returns and hands the caller a VerifyResult. Failures are reported to the session with the
 * generic pre-verify code.
 */
package verify.onekey;

import app.cyvodex.Callback;
import app.cyvodex.SdkSettings;
import app.error.VerifyException;
import app.model.BaseResponse;
import app.mob.verify.model.VerifyResult;

public class TokenResultCallback implements Callback {

   public final PreVerifyCallback preVerify;
   public final  BaseResponse response;

    public TokenResultCallback(PreVerifyCallback preVerify, BaseResponse response){
        this.preVerify=preVerify;
        this.response=response;
    }

    @Override
    public void onError(VerifyException e) {
        preVerify.callback.onError(e);
        if (preVerify.session != null) {
            preVerify.session.reportError(6119161, e);
        }
    }


    @Override
    public void onSuccess(Object data) {
        buildTokenResult((String) data);
    }


    public void buildTokenResult(String token) {
        // The result pairs the operator response's token, the fetched token string, and the
        // carrier name cached by checkSimAndStart.
        VerifyResult regResult = new VerifyResult(response.getToken(), token, SdkSettings.getInstance().getCacheUrl());
        // 回调结果
        preVerify.callback.onSuccess(regResult);
    }
}
