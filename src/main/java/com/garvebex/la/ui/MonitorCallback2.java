/*
 * Dialog confirm callback that switches the monitor screen to the device named by the stored
 * identifier once the user confirms.
 */
package com.garvebex.la.ui;

import com.landalia.view.DialogManager;

class MonitorCallback2 implements DialogManager.OnConfirmCallback {
    final MonitorActivity activity;
    final String identifier;

    MonitorCallback2(MonitorActivity activity, String identifier) {
        this.activity = activity;
        this.identifier = identifier;
    }

    @Override
    public void onConfirm() {
        this.activity.switchDevice(this.identifier);
    }
}
