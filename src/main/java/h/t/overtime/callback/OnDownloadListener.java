/*
 * Callback pair: onSuccess or onError, each handed one string.
 */
package h.t.overtime.callback;

/**
 * 下载监听
 */
public interface OnDownloadListener {

    void onSuccess(String s);

    void onError(String s);

}
