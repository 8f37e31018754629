/*
 * Reads the group name typed on the add-device screen, using a fixed default name when it is
 * blank. It files the activity's device under that group through DeviceListManager, then posts the
 * returned code to the activity's handler as message 0 with the code in arg1.
 */
package com.garvebex.la.ui;

import android.os.Message;
import android.text.TextUtils;

import app.ble.gatt.DeviceListManager;

/**
 * @Description 添加到组的异步任务
 *
 */

class AddDeviceTask2 implements Runnable {
    final AddDeviceActivity activity;

    AddDeviceTask2(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.groupName = activity.groupNameEdit.getText().toString();
        if (TextUtils.isEmpty(activity.groupName)) {
            activity.groupName = "我的设备";
        }
        int code = DeviceListManager.getInstance().addDeviceToGroup(activity.deviceMac,
                activity.deviceName, 112, activity.groupName,
                activity.waterType);
        Message msg = Message.obtain(activity.handler, 0);
        msg.arg1 = code;
        msg.sendToTarget();
    }
}
