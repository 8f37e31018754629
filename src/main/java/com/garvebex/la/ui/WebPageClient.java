/*
 * WebViewClient for WebViewActivity that shares the progressValue field and the progress bar with
 * WebProgressClient. A page start shows the bar at a value of at least 1, progress callbacks raise
 * it, and a page finish resets it to 0 and makes it transparent. It also clears the history once,
 * on the first history update after webViewLoaded is set.
 */
package com.garvebex.la.ui;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 自定义WebViewClient
 * 重写URL加载控制，管理进度条显示隐藏，历史记录清理
 */
class WebPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        // webViewLoaded works as a one-shot switch: the first history update after it is set
        // clears the back list, and later updates keep history.
        if (activity.webViewLoaded) {
            activity.webViewLoaded = false;
            activity.webView.clearHistory();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // 页面加载完成，重置进度条
        activity.progressValue = 0;
        activity.progressBar.setProgress(0);
        activity.progressBar.setAlpha(0.0f);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // 页面开始加载，显示进度条
        if (activity.progressValue == 0) {
            activity.progressValue = 1;
        }
        activity.progressBar.setProgress(activity.progressValue);
        activity.progressBar.setAlpha(1.0f);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView load every URL itself for this string-based overload.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, WebResourceRequest resourceRequest) {
        return super.shouldOverrideUrlLoading(webView, resourceRequest);
    }
}
