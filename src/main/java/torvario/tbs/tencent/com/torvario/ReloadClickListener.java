/*
 * Refresh click handler that reloads the activity's current page, skipping the call while the
 * activity's webView field is null.
 */
package torvario.tbs.tencent.com.torvario;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final TorvaRioMainActivity activity;

    ReloadClickListener(final TorvaRioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.webView != null) {
            activity.webView.reload();
        }
    }
}
