/*
 * Receives download callbacks, stores their values on the camera connect activity and sends a
 * handler message so CameraConnectHandler updates the UI on the main thread. onStart has to run
 * before onProgress, since progress text appends the totalSizeText it sets, and onComplete stores
 * the APK file before message 3 starts the install.
 */
package com.garvebex.la.ui;

import app.account.auth.UpdateChecker;

import java.io.File;

class DownloadProgressListener implements UpdateChecker.UpdateListener {
    final CameraConnectNewActivity cameraConnectActivity;

    /**
     * Creates a new instance of DownloadProgressListener.
     */
    DownloadProgressListener(CameraConnectNewActivity activity) {
        cameraConnectActivity = activity;
    }

    @Override
    public void onStart(long len) {
        // len / 1024 is whole-number division, then the division by 1024f is floating point:
        // 5,767,168 bytes gives 5632, then 5.5. Any remainder under one kilobyte is dropped.
        float megabyte = len / 1024 / 1024f;
        cameraConnectActivity.totalSizeText = cameraConnectActivity.decimalFormat.format(megabyte) + " Mb";
    }

    @Override
    public void onComplete(String dir, String name) {
        cameraConnectActivity.apkFile = new File(dir, name);
        // The file is set before message 3 is sent, so it is in place when the handler reacts.
        cameraConnectActivity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onProgress(int progress, long len) {
        cameraConnectActivity.downloadProgress = progress;
        float megabyte = len / 1024 / 1024f;
        // Produces text of the form done Mb over total, reusing the total computed in onStart.
        cameraConnectActivity.progressSizeText = cameraConnectActivity.decimalFormat.format(megabyte) + "Mb/" + cameraConnectActivity.totalSizeText;
        cameraConnectActivity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onError(String message) {
        cameraConnectActivity.handler.sendEmptyMessage(1);
    }
}
