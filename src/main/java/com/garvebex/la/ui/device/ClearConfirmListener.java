/*
 * Runs when the user confirms clearing a code. It shows a progress dialog and records which area
 * is being cleared on the owning fragment. It then sends the clear request for that area through
 * P2PHandler with the contact's id and password.
 */
package com.garvebex.la.ui.device;

import com.garvebex.la.R;
import com.landalia.view.DialogManager;
import com.p2p.core.P2PHandler;

class ClearConfirmListener implements DialogManager.OnConfirmCallback {
    final ClearCodeLongClickListener longClick;

    ClearConfirmListener(final ClearCodeLongClickListener longClickIn) {
        this.longClick = longClickIn;
    }

    public void onConfirm() {
        // The clearing dialog is built once and reused on later confirms, and type 2 is set only
        // when it is first created.
        if (this.longClick.owner.clearingDialog == null) {
            this.longClick.owner.clearingDialog = new DialogManager(this.longClick.owner.context, this.longClick.owner.context.getResources()
                    .getString(R.string.clearing), "", "", "");
            this.longClick.owner.clearingDialog.setDialogType(2);
        }
        this.longClick.owner.clearingDialog.showByType();
        // The index and dialog type are set on the fragment before the request is sent, so they
        // are already in place when any reply comes back.
        this.longClick.owner.clearingIndex = this.longClick.index;
        this.longClick.owner.dialogType = 2;
        P2PHandler.getInstance().clearDefenceAreaState(this.longClick.owner.contactId, this.longClick.owner.contact.contactPassword,
                this.longClick.index);
    }
}
