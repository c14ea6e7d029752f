/*
 * Adapter for the CTCC access-code listener that parses the raw result string into a CtccResponse
 * and maps it to the caller's success or operator-token error. On the main thread it calls back
 * directly. From any other thread it defers the same decision to CtccMainThreadCallback via
 * MainThreadHandler.
 */
package verify.onekey.operator;

import android.os.Looper;

import app.mob.tools.utils.MainThreadHandler;
import app.cyvodex.Callback;
import app.error.ErrorCode;
import app.error.VerifyException;
import app.model.BaseResponse;
import app.mob.verify.model.CtccResponse;
import verify.sdk.SdkHolder;

public class CtccAccessCodeCallback  implements g.a.a.a.c.b {

    public final  Callback callback;

    public CtccAccessCodeCallback(CtccOneKeyImpl impl, Callback callback){
        this.callback=callback;
    }

    @Override
    public void a(String data) {
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "CtccOneKeyImpl", "preGetAccessToken", "Obtain access code result: " + data);
        BaseResponse response = new CtccResponse(data);
        // Compares the current thread's Looper with the main Looper; a thread without a Looper
        // yields null and takes the deferred path.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            if (response.isSuccess()) {
                callback.onSuccess(response);
            } else {
                // 失败回调
                Throwable e = new Throwable(response.getMessage());
                callback.onError(new VerifyException(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, e));
            }
        } else {
            // 切回主线程回调
            MainThreadHandler.sendMessage(0,new CtccMainThreadCallback(this,response));
        }
    }


}
