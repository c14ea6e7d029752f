/*
 * Receives a session's outcome: success with extra parameters, failure with a throwable, or
 * cancellation.
 */
package app.core;

import java.util.HashMap;

public interface SessionCallback {

    public void onSuccess(AdSession adSession, int success, HashMap<String, Object> extraParams);

    public void onFailure(AdSession adSession, int failure, Throwable throwable);

    public void onCancel(AdSession adSession, int cancel);

}
