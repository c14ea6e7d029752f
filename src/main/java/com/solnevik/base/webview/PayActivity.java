/*
 * Runs a payment page in a web view and reports the outcome to one listener as a JSON string.
 * startPay keeps the listener in a static field and passes the start and end URLs and the order
 * and goods ids as extras. onCreate reads these back and loads startUrl. weixin: and alipay links
 * go to outside apps, and a finished page whose address before ? equals endUrl ends the flow with
 * success or failure. Closing the screen, pressing back on the first page or failing to launch a
 * payment app all report failure, and onDestroy clears the listener.
 */
package com.solnevik.base.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import h.t.overtime.R;
import h.t.overtime.callback.OnDownloadListener;
import app.util.ReflectUtil;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

    public ProgressWebView webView;


    public String startUrl;
    public String endUrl;
    public String orderId;
    public String goodsId;

    /**
     * Shared by every PayActivity. startPay sets it and onDestroy clears it.
     */
    public static OnDownloadListener payCallback;

    public static OnDownloadListener getPayCallback() {
        return payCallback;
    }

    public static void startPay(Activity activity, String startUrl, String goodsId, String orderId, String endUrl, OnDownloadListener listener) {
        payCallback = listener;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("startUrl", startUrl);
        intent.putExtra("endUrl", endUrl);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodsId", goodsId);
        activity.startActivity(intent);
    }

    public static String getResultJson(PayActivity activity, boolean isSuccess) {
        return activity.buildResultJson(isSuccess);
    }

    public static String getEndUrl(PayActivity activity) {
        return activity.endUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnevik_web_view);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("立即支付");
        // The close button counts as a failed payment.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPayCallback() != null)
                    getPayCallback().onError(getResultJson(PayActivity.this, false));
                finish();
            }
        });
        startUrl = getIntent().getStringExtra("startUrl");
        endUrl = getIntent().getStringExtra("endUrl");
        orderId = getIntent().getStringExtra("orderId");
        goodsId = getIntent().getStringExtra("goodsId");

        // The web view's id is fetched through ReflectUtil from the webview field of R.id.
        webView = findViewById(ReflectUtil.getStaticIntField("webview", R.id.class));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin:") || url.startsWith("alipay")) {
                    try {
                        // URI_INTENT_SCHEME accepts intent: style links. Clearing the component
                        // and adding BROWSABLE leaves the link to activities that accept browsable
                        // intents, rather than to a component named inside the URL.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (getPayCallback() != null)
                            getPayCallback().onError(getResultJson(PayActivity.this, false));
                        finish();
                    } catch (URISyntaxException e) {
                        if (getPayCallback() != null)
                            getPayCallback().onError(getResultJson(PayActivity.this, false));
                        e.printStackTrace();
                        finish();
                    }
                    // Returning true keeps the web view from loading the scheme itself, whether or
                    // not the launch worked.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: with endUrl E, the page E?ok=1 splits into two parts and reports
                // success. E? leaves one part, because split drops trailing empty strings, so it
                // reports failure. A URL without ? is never compared.
                if (url.contains("?")) {
                    String[] urls = url.split("\\?");
                    if (!TextUtils.isEmpty(endUrl) && endUrl.equals(urls[0])) {
                        if (urls.length >= 2) {
                            if (getPayCallback() != null)
                                getPayCallback().onSuccess(getResultJson(PayActivity.this, true));
                        } else {
                            if (getPayCallback() != null)
                                getPayCallback().onError(getResultJson(PayActivity.this, false));
                        }
                        finish();
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation calls through to the String overload, so the scheme
                // handling above applies on both paths.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
        webView.loadUrl(startUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener drops the caller's reference, so no result is delivered
        // after this screen is gone.
        payCallback = null;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * On success, code is "0" with msg 支付成功; otherwise code is "-1" with msg 支付失败. orderId and
     * goodsId are echoed back in both cases. An empty string is returned only if JSONObject.put
     * throws.
     */
    public final String buildResultJson(boolean isSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("goodsId", goodsId);
            if (!isSuccess) {
                jsonObject.put("code", "-1");
                jsonObject.put("msg", "支付失败");
            } else {
                jsonObject.put("code", "0");
                jsonObject.put("msg", "支付成功");
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks through the web history. Only on the first page does it report
            // failure and close the screen.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (payCallback != null)
                    payCallback.onError(buildResultJson(false));
                finish();
            }

        }
        // Returning false lets the system handle the key as well, including back after finish.
        return false;
    }
}
