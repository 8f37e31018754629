/*
 * Counts one timeout per run. Only on the run where retryCount equals pendingCount exactly does it
 * close a showing contact dialog and toast a time-out: with pendingCount 3, only the third run
 * acts and later runs skip.
 */
package com.garvebex.la.ui;

import com.garvebex.la.R;

import app.p2p.setting.ToastUtil;

class CameraMainTimeoutTask implements Runnable {
    
    final CameraMainActivity activity;
    
    CameraMainTimeoutTask(CameraMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.retryCount++;
        if (activity.retryCount == activity.pendingCount && activity.contactDialog != null && activity.contactDialog.isShowing()) {
            activity.contactDialog.dismiss();
            ToastUtil.showToast(activity.context, R.string.time_out);
        }
    }
}
