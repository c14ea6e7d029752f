/*
 * Mutable result holder for a success flag, token and message. Every constructor first calls
 * InitChecker.check.
 */
package app.model;

import sdk.verify.app.core.InitChecker;

public class BaseResponse extends BaseModel {

    public boolean success;

    public String token;

    public String message;

    public BaseResponse() {
        // Runs for every subclass too, because their constructors call this one implicitly or
        // through this().
        InitChecker.check();
    }

    public BaseResponse(String message) {
        this();
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    /**
     * Has an empty body, so expire times passed in by subclasses are not stored.
     */
    public void setExpireTime(long expireTime) {

    }

    /**
     * Likewise discards its argument, so no extra value is kept.
     */
    public void setExtra(String extra) {

    }

}
