/*
 * Handles the reinstall dialog: any button dismisses it, and only type 1 starts the download
 * through the activity reached via the owning click listener.
 */
package com.garvebex.la.ui;

import android.content.DialogInterface;

import com.garvebex.la.ui.view.ConfirmDialog;

class VersionUpdateDialogListener implements ConfirmDialog.DialogClickListener {
    
    final VersionCheckClickListener owner;
    
    VersionUpdateDialogListener(VersionCheckClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onDialogClick(int type, DialogInterface dialog) {
        dialog.dismiss();
        if (type == 1) {
            owner.activity.startDownloadWithPermission();
        }
    }
}
