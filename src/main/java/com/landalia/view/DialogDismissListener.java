/*
 * Dismiss listener that cancels the manager's timer, when one is set, as the dialog closes. Only
 * showLoadingDialog registers it.
 */
package com.landalia.view;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager dialog;

    DialogDismissListener(DialogManager dialog) {
        this.dialog = dialog;
    }

    public void onDismiss(DialogInterface dialog) {
        if (this.dialog.timer != null) {
            this.dialog.timer.cancel();
        }
    }
}
