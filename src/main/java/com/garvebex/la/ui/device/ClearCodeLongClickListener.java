/*
 * Asks the user to confirm clearing the code of one defence-area item when that item is
 * long-pressed. The item's index is kept here so that ClearConfirmListener can use it once the
 * user confirms.
 */
package com.garvebex.la.ui.device;

import android.view.View;

import com.garvebex.la.R;
import com.landalia.view.DialogManager;

class ClearCodeLongClickListener implements View.OnLongClickListener {
    final int index;
    final DefenceFragment owner;

    ClearCodeLongClickListener(final DefenceFragment ownerIn, final int indexIn) {
        this.owner = ownerIn;
        this.index = indexIn;
    }

    public boolean onLongClick(final View v) {
        final DialogManager Manager = new DialogManager(
                this.owner.context, this.owner.context.getResources().getString(R.string.clear_code),
                this.owner.context.getResources().getString(R.string.clear_code_prompt),
                this.owner.context.getResources().getString(R.string.ensure),
                this.owner.context.getResources().getString(R.string.cancel)
        );
        // The callback holds this listener, so it reads both the owning fragment and the index
        // through it.
        Manager.setConfirmCallback(new ClearConfirmListener(this));
        Manager.showNormalDialog();
        Manager.setCancelableOnTouchOutside(false);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
