/*
 * On confirm, creates the owner's verification dialog with type 2 on first use, then shows it. It
 * starts an ActionThread running SetNetTypeTask to apply mode, and calls
 * owner.setProcessing(false) without waiting for that thread.
 */
package com.garvebex.la.ui.device;

import app.p2p.thread.ActionThread;

import com.garvebex.la.R;
import com.landalia.view.DialogManager;

class VerificationCallback implements DialogManager.OnConfirmCallback {
    final DeviceSettings owner;
    final int mode;

    VerificationCallback(DeviceSettings owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onConfirm() {
        if (owner.dialog == null) {
            owner.dialog =
                    new DialogManager(owner.context, owner.context.getResources().getString(R.string.verification), "", "", "");
            owner.dialog.setDialogType(2);
        }
        owner.dialog.showByType();
        new ActionThread(0, new SetNetTypeTask(this)).start();
        owner.setProcessing(false);
    }
}
