/*
 * Shows an article page in a WebView, with an overlay menu for sharing, reloading and opening the
 * page in an external browser. onCreate takes the URL from an article extra, from a url extra or
 * from a fixed fallback. It then uses a WebView already held by DeviceListManager, or posts
 * WebLoadRunnable to run after 400 ms. addWebViewAndLoad attaches the view and starts loading, and
 * onPause, onResume and onDestroy pass the lifecycle on to the view.
 */
package com.garvebex.la.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.account.auth.CommonUtils;
import app.account.auth.WeChatShare;
import app.ble.gatt.DeviceListManager;

import com.garvebex.gillii.protocol.terminal.object.ArticleInfo;
import com.garvebex.la.R;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * @Description 文章的WebView显示
 *
 */

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in onCreate from the article, or from a stub article that holds only the URL. All
     * three share actions check isInstalled on it first.
     */
    private WeChatShare weChatShare;
    private String url;
    WebView webView;
    private ViewGroup webContainer;

    ProgressBar progressBar;
    /**
     * The menu overlay. The details icon shows it, and the empty area, the back key and successful
     * menu actions hide it.
     */
    private ViewGroup dialogView;
    /**
     * Set by addWebViewAndLoad just before the first load.
     */
    boolean webViewLoaded;
    int progressValue;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; onDestroy
     * clears its queue.
     */
    private final Handler loadHandler = new Handler();

    private WebViewClient webViewClient = new WebPageClient(this);

    private WebChromeClient webChromeClient = new WebProgressClient(this);

    final void addWebViewAndLoad() {
        // addView throws if webView still has a parent, so a view taken from DeviceListManager
        // must first be detached from any earlier container, as onDestroy does.
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webViewLoaded = true;
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_empty_dismiss:
                dialogView.setVisibility(View.GONE);
                break;
            case R.id.iv_top_details:
                dialogView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_web_dialog_add:
                // Each share action needs the sharing app to be installed. When shareArticle
                // returns false, the menu stays open and a toast reports the failure.
                if (!weChatShare.isInstalled()) {
                    CommonUtils.showSingleToast(this, "请先安装微信");
                    return;
                }
                boolean result = weChatShare.shareArticle(2);
                if (result) {
                    dialogView.setVisibility(View.GONE);
                } else {
                    CommonUtils.showSingleToast(this, "收藏失败");
                }
                break;
            case R.id.tv_web_dialog_open:
                // The menu is hidden before leaving, so it is closed when the user comes back.
                dialogView.setVisibility(View.GONE);
                openInBrowser();
                break;
            case R.id.tv_web_dialog_reload:
                dialogView.setVisibility(View.GONE);
                webView.reload();
                break;
            case R.id.tv_web_dialog_send:
                if (!weChatShare.isInstalled()) {
                    CommonUtils.showSingleToast(this, "请先安装微信");
                    return;
                }
                boolean sent = weChatShare.shareArticle(0);
                if (sent) {
                    dialogView.setVisibility(View.GONE);
                } else {
                    CommonUtils.showSingleToast(this, "发送失败");
                }
                break;
            case R.id.tv_web_dialog_share:
                if (!weChatShare.isInstalled()) {
                    CommonUtils.showSingleToast(this, "请先安装微信");
                    return;
                }
                boolean shared = weChatShare.shareArticle(1);
                if (shared) {
                    dialogView.setVisibility(View.GONE);
                } else {
                    CommonUtils.showSingleToast(this, "分享失败");
                }
                break;
            case R.id.iv_top_finish:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        // An article extra takes priority over a url extra. Without one, a stub ArticleInfo
        // holding just the URL is built so that sharing still has an article.
        ArticleInfo article = getIntent().getParcelableExtra("article");
        if (article != null) {
            url = article.articleUrl;
        } else {
            url = getIntent().getStringExtra("url");
            article = new ArticleInfo();
            article.articleUrl = url;
        }
        // An empty or missing URL from either source falls back to a fixed shop page.
        if (TextUtils.isEmpty(url)) {
            url = "https://shop.example/";
        }
        progressBar = (ProgressBar) findViewById(R.id.pb_web_view_loading);
        findViewById(R.id.iv_top_details).setOnClickListener(this::onClick);
        findViewById(R.id.iv_top_finish).setOnClickListener(this::onClick);
        dialogView = (ViewGroup) findViewById(R.id.ll_dialog_view);
        findViewById(R.id.tv_web_dialog_send).setOnClickListener(this::onClick);
        findViewById(R.id.tv_web_dialog_share).setOnClickListener(this::onClick);
        findViewById(R.id.tv_web_dialog_add).setOnClickListener(this::onClick);
        findViewById(R.id.tv_web_dialog_reload).setOnClickListener(this::onClick);
        findViewById(R.id.tv_web_dialog_open).setOnClickListener(this::onClick);
        findViewById(R.id.v_empty_dismiss).setOnClickListener(this::onClick);
        webContainer = (ViewGroup) findViewById(R.id.mywebview);
        // The bar starts at 2 before the page reports any progress.
        progressValue = 2;
        progressBar.setProgress(progressValue);
        weChatShare = new WeChatShare(this, article);
        // When getWebView returns null, WebLoadRunnable runs after 400 ms, and until then webView
        // stays null; the lifecycle and back-key code check for that.
        webView = DeviceListManager.getInstance().getWebView();
        if (webView != null) {
            addWebViewAndLoad();
        } else {
            loadHandler.postDelayed(new WebLoadRunnable(this), 400);
        }
    }

    @Override
    public void onDestroy() {
        if (weChatShare != null) {
            weChatShare.releaseThumbnail();
        }
        // Blanks the page and detaches the view before super.onDestroy, so the page stops and the
        // view no longer sits in this activity's layout. A delayed load not yet run is dropped.
        loadHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
        webView.loadUrl("about:blank");
        webContainer.removeView(webView);
        webView.clearHistory();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open menu, then steps back in the page history, and only
        // then finishes; it is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogView.getVisibility() == View.VISIBLE) {
                dialogView.setVisibility(View.GONE);
                return true;
            }
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the view pauses its page work. The null check covers a pause that happens before
        // the delayed load has run.
        if (webView != null) {
            webView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    final void createWebView() {
        // The view is built on the application context, so it does not hold this activity as its
        // context.
        webView = new WebView(getApplicationContext());
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        // Pinch zoom works through the built-in controls, while setDisplayZoomControls(false)
        // hides their on-screen buttons.
        webSetting.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays out the page at its own width and zooms
        // out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setDisplayZoomControls(false);
        // createInstance must run before getInstance, which throws otherwise; sync then pushes
        // cookies to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    private void openInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // With no activity to handle the URL, startActivity would throw ActivityNotFoundException,
        // so a toast is shown instead.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos == null || resolveInfos.size() == 0) {
            CommonUtils.showSingleToast(this, "请先安装浏览器");
            return;
        }
        startActivity(intent);
    }
}
