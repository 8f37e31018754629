/*
 * Click handler that does nothing; attaching it makes a view consume its clicks.
 */
package com.landalia.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final DialogManager dialog;

    NoOpClickListener(DialogManager dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
    }
}
