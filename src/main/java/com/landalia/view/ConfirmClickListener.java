/*
 * Click handler for the first button. It dismisses the current dialog, then calls the confirm
 * callback, which must be set before the click.
 */
package com.landalia.view;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final DialogManager dialog;

    ConfirmClickListener(DialogManager dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.dialog.alertDialog != null) {
            this.dialog.alertDialog.dismiss();
        }
        this.dialog.confirmCallback.onConfirm();
    }
}
