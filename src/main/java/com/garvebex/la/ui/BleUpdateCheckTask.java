/*
 * When run, sends empty message 3 to the activity's handler, but only if its BLE updater reports
 * ready; otherwise it does nothing.
 */
package com.garvebex.la.ui;

class BleUpdateCheckTask implements Runnable {
    final DeviceBleUpdateActivity activity;

    BleUpdateCheckTask(DeviceBleUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.bleUpdater.isReady()) {
            activity.handler.sendEmptyMessage(3);
        }
    }
}
