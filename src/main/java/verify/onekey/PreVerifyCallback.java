/*
 * Receives the operator's access-token response and starts a second token fetch through
 * TokenGainer, wrapping the operator response in a TokenResultCallback; operator-token errors go
 * to the caller and are reported as token errors on the session.
 */
package verify.onekey;

import app.cyvodex.Callback;
import app.cyvodex.TokenGainer;
import cyvodex.core.Session;
import app.error.VerifyException;
import app.model.BaseResponse;

public class PreVerifyCallback implements Callback {
    public final Callback callback;
    public final Session session;

   public PreVerifyCallback(OneKeyController controller, Callback callback, Session session){
        this.callback=callback;
        this.session=session;
    }

    @Override
    public void onSuccess(Object data) {
        handleToken((BaseResponse) data);
    }


    @Override
    public void onError(VerifyException e) {
        callback.onError(e);
        if (session != null) {
            session.reportTokenError(e);
        }
    }


    public void handleToken(BaseResponse r) {
        // A null response ends the chain here, and the caller's callback is never invoked.
        if (r != null) {
            TokenGainer tokenGainer = new TokenGainer();
            tokenGainer.fetchToken(true, new TokenResultCallback(this, r));
        }
    }


}
