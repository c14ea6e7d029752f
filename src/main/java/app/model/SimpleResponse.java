/*
 * Builds a response from a token; only the token is kept, since the expire-time and extra setters
 * store nothing.
 */
package app.model;

public class SimpleResponse extends BaseResponse {
    public SimpleResponse(String token, long expireTime, String extra) {
        super.setToken(token);
        super.setExpireTime(expireTime);
        super.setExtra(extra);
    }
}
