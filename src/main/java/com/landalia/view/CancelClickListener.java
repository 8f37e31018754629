/*
 * Click handler for a DialogManager's second button. It runs the cancel callback if one is set;
 * otherwise it cancels the dialog itself. So a callback that wants the dialog closed must close
 * it.
 */
package com.landalia.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DialogManager dialog;

    CancelClickListener(DialogManager dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.dialog.cancelCallback == null) {
            if (this.dialog.alertDialog != null) {
                this.dialog.alertDialog.cancel();
            }
        } else {
            this.dialog.cancelCallback.onCancel();
        }
    }
}
