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
        holder.activity.handler.removeCallbacks(holder.activity.oadTask);
        // The flag is set on the activity and passed to bleUpdater before connect() is tried.
        // A failure below API 21 is never reported.
        holder.activity.oadSupported = true;
        holder.activity.bleUpdater.setOadSupported(holder.activity.oadSupported);
        if (Build.VERSION.SDK_INT >= 21 && !holder.activity.bleUpdater.connect()) {
            holder.activity.updateText.append("无法升级,重连失败");
            holder.activity.connectStateView.setImageResource(R.drawable.point_gray);
            holder.activity.initProgress.setIndeterminate(false);
            holder.activity.initProgress.setVisibility(View.GONE);
        }
    }

}
