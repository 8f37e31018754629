/*
 * Handles update-download events on the main thread for the camera connect screen, fed by
 * DownloadProgressListener. Code 1 reports a failed download and closes the progress dialog. Code
 * 2 copies the latest progress and size text into the dialog, code 3 closes it and installs the
 * APK, and code 4 reports unavailable storage. The progress values it reads are written into the
 * activity by the listener before each message is sent.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;

class CameraConnectHandler extends Handler {
    final CameraConnectNewActivity cameraConnectActivity;

    /**
     * Creates a new instance of CameraConnectHandler.
     */
    CameraConnectHandler(CameraConnectNewActivity activity) {
        cameraConnectActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value falls through the switch with no effect.
        switch (msg.what) {
            case 1: // Download failed
                CommonUtils.showSingleToast(cameraConnectActivity, "下载失败");
                if (cameraConnectActivity.downloadDialog != null && cameraConnectActivity.downloadDialog.isShowing()) {
                    cameraConnectActivity.downloadDialog.dismiss();
                }
                break;
            case 2: // Update progress
                // Progress messages are dropped while the dialog is missing or hidden, so updates
                // arriving after a dismiss do not touch its views.
                if (cameraConnectActivity.downloadDialog == null || !cameraConnectActivity.downloadDialog.isShowing()) {
                    return;
                }
                if (cameraConnectActivity.progressBar != null) {
                    cameraConnectActivity.progressBar.setProgress(cameraConnectActivity.downloadProgress);
                }
                if (cameraConnectActivity.progressText != null) {
                    cameraConnectActivity.progressText.setText(cameraConnectActivity.progressSizeText);
                }
                break;
            case 3: // Install
                // Dismissal is guarded so a dialog that was never shown or is already closed is
                // left alone before installing.
                if (cameraConnectActivity.downloadDialog != null && cameraConnectActivity.downloadDialog.isShowing()) {
                    cameraConnectActivity.downloadDialog.dismiss();
                }
                cameraConnectActivity.installApk();
                break;
            case 4: // Storage not available
                CommonUtils.showSingleToast(cameraConnectActivity, "存储不可用");
                break;
        }
    }
}
