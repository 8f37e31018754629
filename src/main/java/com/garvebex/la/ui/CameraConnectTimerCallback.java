/*
 * Dispatches timer messages for the connect wait screen: code 0 counts and sends one packet, code
 * 1 stops the timer, and code 2 stops packet sending, each logging the count and the elapsed time.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CameraConnectTimerCallback implements Handler.Callback {
    
    final CameraConnectWaitActivity activity;
    
    CameraConnectTimerCallback(CameraConnectWaitActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 0) {
            // The count is raised before the send, so the first packet is logged as number 1.
            activity.sendCount++;
            activity.sendPacket();
            Log.i("dxsnewTimer", "第" + activity.sendCount + "次发包时间:" + activity.elapsedTime());
        } else if (message.what == 1) {
            activity.stopTimer();
            Log.i("dxsnewTimer", "第" + activity.sendCount + "次停止计时器时间:" + activity.elapsedTime());
        } else if (message.what == 2) {
            activity.stopSendingPackets();
            Log.i("dxsnewTimer", "第" + activity.sendCount + "次停止发包时间:" + activity.elapsedTime());
        }
        // Returning false lets the owning Handler's own handleMessage run after this callback.
        return false;
    }
}
