/*
 * Checked exception carrying an integer code, taken directly or from an ErrorCode, and printed as
 * a small JSON-like object.
 */
package app.error;

public class VerifyException extends Exception {
    /**
     * Stays 0 when the exception is built from a Throwable alone.
     */
    public int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public VerifyException(int code, String message, Throwable throwable) {
        super(message, throwable);
        this.code = code;
    }

    public VerifyException(ErrorCode errorCode) {
        super(errorCode.getMessage());
        this.code = errorCode.getCode();
    }

    public VerifyException(ErrorCode errorCode, Throwable throwable) {
        super(errorCode.getMessage(), throwable);
        this.code = errorCode.getCode();
    }

    public VerifyException(Throwable throwable) {
        super(throwable);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // For code 5 and message "x" this yields {"code": 5, "message": "x"}; the message is
        // inserted without escaping.
        return "{\"code\": " + this.code + ", " + "\"message\": \"" + this.getMessage() + "\"}";
    }
}
