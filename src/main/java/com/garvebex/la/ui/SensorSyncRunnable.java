package com.garvebex.la.ui;

import app.account.auth.CommonUtils;

/**
 * Polls sensor values until activity.finished becomes true, sleeping timeoutMillis between calls.
 */
class SensorSyncRunnable implements Runnable {

    final DeviceBleDetailsActivity activity;

    SensorSyncRunnable(DeviceBleDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is reset here, so a stop requested before run() starts is lost.
        activity.finished = false;
        while (!activity.finished) {
            CommonUtils.logDebug("SYNC", "sync sensor sensorValue before");
            activity.bleConnection.syncSensorValue();
            // Interrupts are swallowed, so only the flag ends the loop.
            try {
                Thread.sleep(activity.timeoutMillis);
            } catch (InterruptedException ignored) {
            }
            CommonUtils.logDebug("SYNC", "sync sensor sensorValue sleep after");
        }
    }
}
