/*
 * When run, calls connect on the activity's BLE updater only if it reports not connected, so a run
 * while connected does nothing.
 */
package com.garvebex.la.ui;

class BleUpdateRetryTask implements Runnable {

    final DeviceBleUpdateActivity activity;

    BleUpdateRetryTask(DeviceBleUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.bleUpdater.isConnected()) {
            activity.bleUpdater.connect();
        }
    }
}
