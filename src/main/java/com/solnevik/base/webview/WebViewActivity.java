/*
 * Shows the web page named by the Url intent extra, with a close button and a title bar that
 * follows the loaded page's title. Its WebViewClient sends weixin: and alipay links to outside
 * apps and cancels loads on certificate errors. Any finished URL ending in .apk is opened in the
 * browser through openInBrowser. Back first walks the web history and closes the screen on the
 * first page.
 */
package com.solnevik.base.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import h.t.overtime.R;

import java.net.URISyntaxException;

public class WebViewActivity extends Activity {

    public ProgressWebView webView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnevik_web_view);
        // The extra key is case-sensitive: it must be Url, not url.
        String url = getIntent().getStringExtra("Url");

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("Title", view.getTitle());
                if (titleView != null)
                    titleView.setText(view.getTitle());
                // Matches only when the address ends exactly in .apk, so a query string after it,
                // as in app.apk?v=2, prevents the hand-off.
                if (url.endsWith(".apk")) {
                    openUrl(WebViewActivity.this, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation calls through to the String overload below.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin:") || url.startsWith("alipay")) {
                    try {
                        // This is the same scheme hand-off as in PayActivity. Here a missing app
                        // or a malformed link is only logged, and the page stays open.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (ActivityNotFoundException | URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Returning true stops the web view from trying to load the scheme itself.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        });
        webView.loadUrl(url);
    }

    public static void openUrl(WebViewActivity webViewActivity, String url) {
      webViewActivity.openInBrowser(url);

    }

    public static TextView getTitleView(WebViewActivity activity) {
        return activity.titleView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the web history first. Once there is no earlier page, it closes
            // the screen.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }

        }
        return false;
    }

    /**
     * Hands the address to whatever app handles browsable VIEW intents, usually a browser.
     */
    public final void openInBrowser(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(path);
        intent.setData(uri);
        startActivity(intent);
    }
}
