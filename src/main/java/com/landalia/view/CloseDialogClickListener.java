/*
 * Click handler that dismisses the owning DialogManager's current dialog. DialogManager attaches
 * it to the whole device-info panel.
 */
package com.landalia.view;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final DialogManager dialog;

    CloseDialogClickListener(DialogManager dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.dialog.alertDialog != null) {
            this.dialog.alertDialog.dismiss();
        }
    }
}
