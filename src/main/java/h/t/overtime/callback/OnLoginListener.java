/*
 * Result callback: onSuccess or onError, each receiving one string.
 */
package h.t.overtime.callback;

/**
 * 登陆回调
 */
public interface OnLoginListener {

    void onSuccess(String s);

    void onError(String s);

}
