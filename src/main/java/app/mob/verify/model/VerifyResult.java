package app.mob.verify.model;

import sdk.verify.app.model.TokenResponse;

/**
 * The one-key result handed to the caller as its TokenResponse.
 */
public class VerifyResult extends TokenResponse {

    public VerifyResult(String opToken, String token, String operator) {
        // The values go on in the order opToken, token, operator.
        super(opToken, token, operator);
    }
}
