/*
 * Callback pair: onSuccess or onError, each receiving one string.
 */
package h.t.overtime.callback;

/**
 * 配置监听
 */
public interface OnConfigListener {

    void onSuccess(String s);

    void onError(String s);

}
