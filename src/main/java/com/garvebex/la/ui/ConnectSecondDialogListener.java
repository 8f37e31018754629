/*
 * Cancel callback for the connect-failed dialog. Cancelling asks ActivityStack to finish the
 * screens registered under the name connectSecond, which ends the second connect step.
 */
package com.garvebex.la.ui;

import app.util.ActivityStack;

import com.landalia.view.DialogManager;

class ConnectSecondDialogListener implements DialogManager.OnCancelCallback {
    final ConnectSecondReceiver connectSecondReceiver;

    /**
     * Creates a new instance of ConnectSecondDialogListener.
     */
    ConnectSecondDialogListener(ConnectSecondReceiver receiver) {
        connectSecondReceiver = receiver;
    }

    @Override
    public void onCancel() {
        ActivityStack.finishByNames(new String[]{
                "connectSecond"
        });
    }
}
