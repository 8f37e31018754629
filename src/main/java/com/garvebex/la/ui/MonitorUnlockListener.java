/*
 * Confirm callback for MonitorActivity. On confirm it sends a custom command string and then a
 * setGPIO1_0 call through P2PHandler, both to the activity's contactId with its password.
 */
package com.garvebex.la.ui;

import com.landalia.view.DialogManager;
import com.p2p.core.P2PHandler;

class MonitorUnlockListener implements DialogManager.OnConfirmCallback {

    final MonitorActivity activity;

    MonitorUnlockListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        P2PHandler.getInstance().sendCustomCmd(activity.contactId, activity.password, "IPC1anerfa:unlock");
        P2PHandler.getInstance().setGPIO1_0(activity.contactId, activity.password);
    }
}
