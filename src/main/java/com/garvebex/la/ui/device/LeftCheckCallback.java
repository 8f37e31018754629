/*
 * When a DeviceSettings dialog is cancelled, this sets the owner's left check box back to checked
 * and then dismisses that dialog.
 */
package com.garvebex.la.ui.device;

import com.landalia.view.DialogManager;

class LeftCheckCallback implements DialogManager.OnCancelCallback {
    final DeviceSettings owner;
    final DialogManager dialog;

    LeftCheckCallback(DeviceSettings owner, DialogManager dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        owner.leftCheck.setChecked(true);
        dialog.dismiss();
    }
}
