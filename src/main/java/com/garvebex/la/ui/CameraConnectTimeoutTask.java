/*
 * Posts an empty message with code 2 to the activity's handler when run, and leaves the reaction
 * to that handler.
 */
package com.garvebex.la.ui;

class CameraConnectTimeoutTask implements Runnable {
    
    final CameraConnectWaitActivity activity;
    
    CameraConnectTimeoutTask(CameraConnectWaitActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.handler.sendEmptyMessage(2);
    }
}
