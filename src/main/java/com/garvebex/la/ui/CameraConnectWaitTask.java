/*
 * Timer task that, on each run, tells the wait activity's handler whether to keep waiting or give
 * up: message 0 while connectCount is below 3, message 1 from 3 onward. The task never changes
 * connectCount itself.
 */
package com.garvebex.la.ui;

import java.util.TimerTask;

class CameraConnectWaitTask extends TimerTask {
    final CameraConnectWaitActivity cameraConnectWaitActivity;

    /**
     * Creates a new instance of CameraConnectWaitTask.
     */
    CameraConnectWaitTask(CameraConnectWaitActivity activity) {
        cameraConnectWaitActivity = activity;
    }

    @Override
    public void run() {
        if (cameraConnectWaitActivity.connectCount < 3)
            cameraConnectWaitActivity.handler.sendEmptyMessage(0);
        else
            cameraConnectWaitActivity.handler.sendEmptyMessage(1);
    }
}
