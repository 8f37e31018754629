/*
 * When a DeviceSettings dialog is cancelled, this sets the owner's right check box back to checked
 * and then dismisses that dialog.
 */
package com.garvebex.la.ui.device;

import com.landalia.view.DialogManager;

class RightCheckCallback implements DialogManager.OnCancelCallback {
    final DeviceSettings owner;
    final DialogManager dialog;

    RightCheckCallback(DeviceSettings owner, DialogManager dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        owner.rightCheck.setChecked(true);
        dialog.dismiss();
    }
}
