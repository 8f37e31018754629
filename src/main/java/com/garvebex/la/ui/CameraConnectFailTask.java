/*
 * Reports a failed Wi-Fi setup when it runs before the connect result has set wifiSetSuccess on
 * the shared activity. It shows the failure toast and closes the screen, and in radar mode it also
 * broadcasts the failure action so that receivers elsewhere learn of it.
 */
package com.garvebex.la.ui;

import android.content.Intent;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.global.AppBroadcaster;

class CameraConnectFailTask implements Runnable {
    
    final CameraConnectWaitActivity activity;
    
    CameraConnectFailTask(CameraConnectWaitActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (!activity.wifiSetSuccess) {
            if (activity.radarMode) {
                ToastUtil.showToast(activity.context, R.string.set_wifi_failed);
                Intent intent = new Intent();
                intent.setAction("com.yoosee.RADAR_SET_WIFI_FAILED");
                AppBroadcaster.sendBroadcast(activity, intent);
                activity.finish();
            } else {
                ToastUtil.showToast(activity.context, R.string.set_wifi_failed);
                activity.finish();
            }
        }
    }
}
