package com.garvebex.la.ui;

import app.account.auth.CommonUtils;

/**
 * Polls sensor values until activity.finished becomes true, sleeping syncIntervalMillis between calls.
 */
class SensorSyncRunnable implements Runnable {

    final DeviceBleDetailsActivity activity;

    SensorSyncRunnable(DeviceBleDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (!activity.finished) {
            CommonUtils.logDebug("SYNC", "sync sensor sensorValue before");
            activity.bleConnection.syncSensorValue();
            // The loop ends when the flag is set or the thread is interrupted.
            try {
                Thread.sleep(activity.syncIntervalMillis);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                return;
            }
            CommonUtils.logDebug("SYNC", "sync sensor sensorValue sleep after");
        }
    }
}
