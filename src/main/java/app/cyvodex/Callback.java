/*
 * Receives an asynchronous result as either a value or a VerifyException.
 */
package app.cyvodex;

import app.error.VerifyException;

public interface Callback<T> {
    void onSuccess(T data);
    void onError(VerifyException error);
}
