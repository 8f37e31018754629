/*
 * Forward-button click handler: moves the activity's web view one page forward, and does nothing
 * while webView is null or has no later page.
 */
package torvario.tbs.tencent.com.torvario;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

    final TorvaRioMainActivity activity;

    ForwardClickListener(final TorvaRioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.webView != null && activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }
}
