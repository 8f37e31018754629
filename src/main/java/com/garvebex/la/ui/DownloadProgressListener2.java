/*
 * Receives download events from UpdateChecker and stores the size text, the progress and the
 * finished file on the version activity. It then signals the activity's progressHandler with code
 * 2 for progress, 3 for completion and 1 for errors.
 */
package com.garvebex.la.ui;

import app.account.auth.UpdateChecker;

import java.io.File;

class DownloadProgressListener2 implements UpdateChecker.UpdateListener {
    
    final VersionCodeActivity activity;
    
    DownloadProgressListener2(VersionCodeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onStart(long totalSize) {
        // The first division is on longs, so a size is cut to whole KiB before the float step:
        // 5767168 bytes gives 5632, then 5.5 Mb.
        float sizeMb = totalSize / 1024 / 1024f;
        activity.totalSizeText = activity.sizeFormat.format(sizeMb) + " Mb";
    }
    
    @Override
    public void onComplete(String path, String fileName) {
        activity.apkFile = new File(path, fileName);
        activity.progressHandler.sendEmptyMessage(3);
    }
    
    @Override
    public void onProgress(int percent, long size) {
        activity.lastProgress = percent;
        float sizeMb = size / 1024 / 1024f;
        activity.progressSizeText = activity.sizeFormat.format(sizeMb) + "Mb/" + activity.totalSizeText;
        activity.progressHandler.sendEmptyMessage(2);
    }
    
    @Override
    public void onError(String error) {
        activity.progressHandler.sendEmptyMessage(1);
    }
}
