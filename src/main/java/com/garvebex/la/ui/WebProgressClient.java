/*
 * Updates the shared progress bar from WebView progress reports and only ever raises
 * progressValue. For example, a report of 30 after 60 leaves the bar at 60, until WebPageClient
 * resets the value to 0 when the page finishes.
 */
package com.garvebex.la.ui;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 自定义WebChromeClient
 * 处理网页加载进度，更新进度条显示
 */
class WebProgressClient extends WebChromeClient {
    final WebViewActivity activity;

    WebProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        if (progress > activity.progressValue) {
            activity.progressValue = progress;
        }
        activity.progressBar.setProgress(activity.progressValue);
    }
}
