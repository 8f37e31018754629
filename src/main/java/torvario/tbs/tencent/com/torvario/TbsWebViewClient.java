/*
 * Web view client for the com.tencent.smtt SDK that keeps the activity's back and forward buttons
 * in step with its history. After each finished page load, it shows a button fully opaque when
 * that direction is possible and dimmed otherwise.
 */
package torvario.tbs.tencent.com.torvario;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class TbsWebViewClient extends WebViewClient {

    final TorvaRioMainActivity activity;

    TbsWebViewClient(TorvaRioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        // Returning false lets the web view load each URL given as a string by itself.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest webResourceRequest) {
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public void onPageFinished(final WebView webView, final String s) {
        super.onPageFinished(webView, s);

        if (webView.canGoBack()) {
            activity.backButton.setImageAlpha(255);
        } else {
            // 120 of 255 only dims the image; a tap still reaches BackClickListener, which checks
            // canGoBack and does nothing.
            activity.backButton.setImageAlpha(120);
        }

        if (webView.canGoForward()) {
            activity.forwardButton.setImageAlpha(255);
        } else {
            activity.forwardButton.setImageAlpha(120);
        }
    }
}
