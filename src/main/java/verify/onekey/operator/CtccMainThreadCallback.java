/*
 * Handler callback that finishes CTCC delivery posted from a background thread, applying the same
 * success and failure mapping as CtccAccessCodeCallback to its stored response.
 */
package verify.onekey.operator;

import android.os.Handler;
import android.os.Message;

import app.error.ErrorCode;
import app.error.VerifyException;
import app.model.BaseResponse;

public class CtccMainThreadCallback implements Handler.Callback {

    public  final BaseResponse response;
    public final CtccAccessCodeCallback accessCodeCallback;

    public CtccMainThreadCallback(CtccAccessCodeCallback accessCodeCallback,BaseResponse response){
        this.response=response;
        this.accessCodeCallback=accessCodeCallback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (response.isSuccess()) {
            accessCodeCallback.callback.onSuccess(response);
        } else {
            // 失败回调
            Throwable e = new Throwable(response.getMessage());
            accessCodeCallback.callback.onError(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, e));
        }
        // Returning false tells the Handler the message is not consumed, so its own handleMessage
        // still runs afterwards.
        return false;
    }

}
