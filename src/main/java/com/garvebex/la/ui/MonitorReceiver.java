/*
 * Routes four broadcasts to MonitorActivity, reading and writing its switchPending, hungUp,
 * pendingContact, dialog and audioType fields. A password reply is acted on only while a switch is
 * pending, and an audio type of 1 opens the microphone.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.p2p.core.P2PHandler;

/**
 * Broadcasts for MonitorActivity: the camera hung up, another camera calls, the reply to the
 * password check before switching, and the camera's audio type.
 */
class MonitorReceiver extends BroadcastReceiver {
    final MonitorActivity activity;

    MonitorReceiver(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.yoosee.P2P_REJECT")) {
            // 自己挂断或正在切换设备时不再提示
            if (!activity.switchPending && !activity.hungUp) {
                // A reject not caused here ends the view with a toast; hangUp sets hungUp, so a
                // repeated reject is ignored.
                ToastUtil.showToast(activity.context, R.string.monitor_ended);
                activity.hangUp();
                activity.finish();
            }
        } else if (action.equals("com.yoosee.MONITOR_NEWDEVICEALARMING")) {
            String callingId = intent.getStringExtra("contactId");
            // A missing id or a call from the camera already shown is ignored.
            if (callingId != null && !callingId.equals(activity.contactId)) {
                activity.onNewDeviceCalling(callingId);
            }
        } else if (action.equals("com.yoosee.ACK_RET_CHECK_PASSWORD")) {
            // 只处理切换设备前的密码验证
            if (!activity.switchPending) {
                return;
            }
            int result = intent.getIntExtra("result", -1);
            // 9997 accepts and starts the switch; 9998 asks again with the stored password; 9999
            // or any other result ends the attempt with a password or permission toast.
            if (result == 9997) {
                activity.startSwitch();
            } else if (result == 9998) {
                P2PHandler.getInstance().checkPassword(activity.pendingContact.contactId,
                        activity.pendingContact.contactPassword);
            } else {
                activity.switchPending = false;
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                ToastUtil.showToast(activity.context, result == 9999 ? R.string.password_error : R.string.insufficient_permissions);
            }
        } else if (action.equals("com.yoosee.RET_GET_AUDIO_DEVICE_TYPE")) {
            // A missing type reads as 0.
            activity.audioType = intent.getIntExtra("type", 0);
            // 全双工设备无需按住对讲，麦克风一直打开
            if (activity.audioType == 1) {
                activity.setMute(false);
            }
            // Buttons are refreshed for every type, so a type other than 1 shows the talk button
            // again.
            activity.refreshControls();
        }
    }
}
