package sdk.verify.app.model;

/**
 * What getToken gives the caller: the operator's token, the SDK's token and the operator's name.
 */
public class TokenResponse {

    public final String opToken;
    public final String token;
    public final String operator;

    public TokenResponse(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    @Override
    public String toString() {
        // JSON-shaped text for display. A null field prints as the quoted word null.
        return "{\"opToken\": \"" + opToken + "\", \"token\": \"" + token + "\", \"operator\": \"" + operator + "\"}";
    }
}
