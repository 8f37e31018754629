/*
 * Polls InitStatus every 500 ms with no timeout until it reports 0, then sends the owner's host
 * messageHandler a message whose obj holds the device name, MAC and "7".
 */
package com.garvebex.la.ui;

import android.os.Message;

import app.p2p.setting.InitStatus;
import app.p2p.setting.SleepUtils;

class WaitAndSendThread extends Thread {
    final MessageSendCallback owner;
    final String deviceName;
    final String deviceMac;

    WaitAndSendThread(MessageSendCallback owner, String deviceName, String deviceMac) {
        this.owner = owner;
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    @Override
    public void run() {
        // 等待状态就绪
        while (InitStatus.getStatus() != 0) {
            SleepUtils.sleep(500L);
        }
        Message msg = new Message();
        msg.obj = new String[]{deviceName, deviceMac, String.valueOf(7)};
        owner.host.messageHandler.sendMessage(msg);
    }
}
