/*
 * Result callback: onSuccess or onError, each handed one string.
 */
package h.t.overtime.callback;

/**
 * 支付监听
 */
public interface OnPayListener {
    void onSuccess(String s);

    void onError(String s);
}
