/*
 * Puts a thin horizontal progress bar over a WebView that tracks page load progress. The
 * constructor creates the bar 6 dp high across the full width at the top left and installs
 * ProgressChromeClient. That client shows the bar while progress is below 100 and hides it at 100.
 * onScrollChanged moves the bar to the current scroll offset so it stays at the top of the visible
 * area.
 */
package com.solnevik.base.webview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import app.util.DensityUtils;

public class ProgressWebView extends WebView {
    public ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);


        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView extends AbsoluteLayout, so these params place the child at x 0, y 0 in content
        // coordinates.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 6.0F), 0, 0);
        progressBar.setLayoutParams(params);
        String packageName = context.getPackageName();
        // The progress drawable is looked up by the name progressbar_style among the app's own
        // drawables.
        int resId = context.getResources().getIdentifier("progressbar_style", "drawable", packageName);
        Drawable drawable = context.getResources().getDrawable(resId);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        // If another WebChromeClient is set later, it replaces this one and the bar stops
        // updating.
        setWebChromeClient(new ProgressChromeClient());
    }

    public static ProgressBar getProgressBar(ProgressWebView view) {
        return view.progressBar;
    }



    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Example: after the page scrolls 400 px down, the bar moves to y 400, which is the top
        // edge of what is shown.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                getProgressBar(ProgressWebView.this).setVisibility(GONE);
            } else {
                // A new load that starts after a finished one makes the hidden bar visible again.
                if (getProgressBar(ProgressWebView.this).getVisibility() == GONE)
                    getProgressBar(ProgressWebView.this).setVisibility(VISIBLE);
                getProgressBar(ProgressWebView.this).setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
