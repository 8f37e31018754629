package com.garvebex.la.ui;

import android.os.Build;
import android.view.View;

import com.garvebex.la.R;

class ReconnectSuccessRunnable implements Runnable {

    final UpdateHandler holder;

    ReconnectSuccessRunnable(UpdateHandler holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The timeout is cancelled first so it cannot fire after the reconnect has been handled.
        holder.activity.handler.removeCallbacks(holder.activity.timeoutRunnable);
        // The flag is set on the activity and passed to upgradeManager before connect() is tried.
        // A failure below API 21 is never reported.
        holder.activity.reconnected = true;
        holder.activity.upgradeManager.setReconnected(holder.activity.reconnected);
        if (Build.VERSION.SDK_INT >= 21 && !holder.activity.upgradeManager.connect()) {
            holder.activity.statusText.append("无法升级,重连失败");
            holder.activity.statusIcon.setImageResource(R.drawable.point_gray);
            holder.activity.progressBar.setIndeterminate(false);
            holder.activity.progressBar.setVisibility(View.GONE);
        }
    }

}
