/*
 * Handler.Callback for the camera screen; for what 18 it casts msg.obj to a String, and because it
 * always returns false the Handler's own handleMessage still runs.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 消息回调：目前不处理任何消息
 */
class CameraMessageHandler implements Handler.Callback {
    final CameraMainActivity activity;

    CameraMessageHandler(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 18) {
            // 此处无需处理
            String callId = (String) msg.obj;
        }
        return false;
    }
}
