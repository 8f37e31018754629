/*
 * Fetches the group's devices, waits a fixed 2000 ms, and caches a non-null list in
 * DeviceListManager. It then posts GroupMapUiRunnable to the UI thread, so showDevices runs even
 * when the query returned null.
 */
package com.garvebex.la.ui;

import android.os.SystemClock;

import app.account.auth.DeviceCommands;
import app.ble.gatt.DeviceListManager;

/**
 * @Description 获取分组内对应的所有设备
 *
 */

class GroupMapLoadTask implements Runnable {
    final GroupMapActivity activity;

    GroupMapLoadTask(GroupMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.devices = DeviceCommands.getInstance().queryGroupDevices(activity.groupId);
        SystemClock.sleep(2000);
        if (activity.devices != null) {
            DeviceListManager.getInstance().setGroupDevices(activity.groupId,
                    activity.devices);
        }
        activity.runOnUiThread(new GroupMapUiRunnable(this));
    }
}
