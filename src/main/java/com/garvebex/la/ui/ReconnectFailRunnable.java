/*
 * Cancels the activity's pending oadTask and then retries the BLE connection. If that retry fails
 * on API 21 or later, it reports that the upgrade failed, greys the connection indicator and hides
 * the progress bar.
 */
package com.garvebex.la.ui;

import android.os.Build;
import android.view.View;

import com.garvebex.la.R;

class ReconnectFailRunnable implements Runnable {

    final UpdateHandler holder;

    ReconnectFailRunnable(UpdateHandler holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.handler.removeCallbacks(holder.activity.oadTask);
        // Below API 21 the && short-circuits, so connect() is not called and nothing is reported.
        if (Build.VERSION.SDK_INT >= 21 && !holder.activity.bleUpdater.connect()) {
            holder.activity.updateText.append("无法升级,重连失败");
            holder.activity.connectStateView.setImageResource(R.drawable.point_gray);
            holder.activity.initProgress.setIndeterminate(false);
            holder.activity.initProgress.setVisibility(View.GONE);
        }
    }
}
