/*
 * Back-button click handler: moves the activity's web view one page back, and does nothing while
 * webView is null or has no earlier page.
 */
package torvario.tbs.tencent.com.torvario;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final TorvaRioMainActivity activity;

    BackClickListener(final TorvaRioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
