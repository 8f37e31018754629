/*
 * Saves edited device information in the background and signals the result to InformationHandler
 * with message 0. If no session is active, it first logs in with the email and password stored in
 * preferences. The result of modifyDevice goes into busy, which the handler reads to choose
 * between success and failure handling.
 */
package com.garvebex.la.ui;

import app.account.auth.DeviceCommands;
import app.account.auth.LoginHelper;

import com.garvebex.app.net.SessionConfig;

class InformationSaveRunnable implements Runnable {
    final InformationActivity informationActivity;

    /**
     * Creates a new instance of InformationSaveRunnable.
     */
    InformationSaveRunnable(InformationActivity activity) {
        informationActivity = activity;
    }

    @Override
    public void run() {
        if (!SessionConfig.getInstance().isLoggedIn()) {
            LoginHelper.login(
                    informationActivity.preferences.getString("email", ""),
                    informationActivity.preferences.getString("password", ""));
        }
        informationActivity.busy = DeviceCommands.getInstance().modifyDevice(informationActivity.deviceId, informationActivity.deviceName,
                null, informationActivity.deviceDescription, informationActivity.wateringType);
        // Only on success is changed set and the local device object updated, so after a failure
        // the device still holds the old values that the handler restores into the fields.
        if (informationActivity.busy) {
            informationActivity.changed = true;
            informationActivity.device.description = informationActivity.deviceDescription;
            informationActivity.device.name = informationActivity.deviceName;
            informationActivity.device.wateringType = informationActivity.wateringType;
        }
        // Message 0 is sent in both outcomes, and busy must already be written by then because the
        // handler reads it.
        informationActivity.handler.sendEmptyMessage(0);
    }
}
