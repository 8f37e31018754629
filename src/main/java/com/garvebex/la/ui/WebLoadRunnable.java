/*
 * Runs three steps in order: creates the WebView, adds it to the activity and starts loading, then
 * passes activity.webView to DeviceListManager.
 */
package com.garvebex.la.ui;

import app.ble.gatt.DeviceListManager;

/**
 * 加载WebView的任务
 */
class WebLoadRunnable implements Runnable {
    final WebViewActivity activity;

    WebLoadRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.createWebView();
        activity.addWebViewAndLoad();
        DeviceListManager.getInstance().setWebView(activity.webView);
    }
}
