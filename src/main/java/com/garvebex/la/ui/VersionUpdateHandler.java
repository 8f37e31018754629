/*
 * Applies download events to the version screen. Code 1 reports failure, code 2 copies the stored
 * progress and size text into the dialog, code 3 closes the dialog and installs the downloaded
 * apk, and code 4 reports unusable storage. Codes 1 and 3 make the update button clickable again.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;

class VersionUpdateHandler extends Handler {
    
    final VersionCodeActivity activity;
    
    VersionUpdateHandler(VersionCodeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.updateButton.setClickable(true);
                CommonUtils.showSingleToast(activity, "更新失败");
                if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
                    activity.downloadDialog.dismiss();
                }
                break;
                
            case 2:
                // Progress messages that arrive before the dialog exists or after it is closed are
                // dropped, so the bar and text are updated only while the dialog shows.
                if (activity.downloadDialog == null || !activity.downloadDialog.isShowing()) {
                    return;
                }
                
                if (activity.downloadProgress != null) {
                    activity.downloadProgress.setProgress(activity.lastProgress);
                }
                
                if (activity.downloadText != null) {
                    activity.downloadText.setText(activity.progressSizeText);
                }
                break;
                
            case 3:
                activity.updateButton.setClickable(true);
                
                if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
                    activity.downloadDialog.dismiss();
                }
                
                // Installing runs even when no dialog was showing, because only the dismiss is
                // guarded.
                activity.installApk();
                break;
                
            case 4:
                CommonUtils.showToast(activity, R.string.storage_unusable);
                break;
        }
    }
}
