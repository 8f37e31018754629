/*
 * Handler for the connect-failed try-again button. It only dismisses the manager's current dialog,
 * if there is one.
 */
package com.landalia.view;

import android.view.View;

class TryAgainClickListener implements View.OnClickListener {
    final DialogManager dialog;

    TryAgainClickListener(DialogManager dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.dialog.alertDialog != null) {
            this.dialog.alertDialog.dismiss();
        }
    }
}
