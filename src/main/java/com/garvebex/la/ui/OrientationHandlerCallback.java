/*
 * Any message on this handler makes the activity's pView update its screen orientation; returning
 * false lets the Handler's own handleMessage still run.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;

class OrientationHandlerCallback implements Handler.Callback {

    final MonitorActivity activity;

    OrientationHandlerCallback(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.pView.updateScreenOrientation();
        return false;
    }
}
