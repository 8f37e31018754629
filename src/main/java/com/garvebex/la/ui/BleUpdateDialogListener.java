/*
 * Click listener for the BLE update confirm dialog. Every click dismisses the dialog; only button
 * index 1 also stops and then releases the activity's updater and finishes the activity.
 */
package com.garvebex.la.ui;

import android.content.DialogInterface;

import com.garvebex.la.ui.view.ConfirmDialog;

class BleUpdateDialogListener implements ConfirmDialog.DialogClickListener {
    final DeviceBleUpdateActivity activity;

    BleUpdateDialogListener(DeviceBleUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogClick(int i, DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        if (1 == i) {
            activity.bleUpdater.stop();
            activity.bleUpdater.release();
            activity.finish();
        }
    }
}
