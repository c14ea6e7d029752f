package sdk.verify.app;

import app.error.VerifyException;

/**
 * The caller's callback for a verification result; it is called on the main thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    /**
     * Tests find the underlying error, such as a privacy refusal, as the cause.
     */
    void onFailure(VerifyException e);
}
