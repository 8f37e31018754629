/*
 * Confirms a defence-area state change. It shows a progress dialog, stores pendingFlag, areaId and
 * areaState on the DefenceFragment, and then sends the request through P2PHandler with the
 * contact's id and password.
 */
package com.garvebex.la.ui.device;

import com.garvebex.la.R;
import com.landalia.view.DialogManager;
import com.p2p.core.P2PHandler;

class DefenceAreaCallback implements DialogManager.OnConfirmCallback {
  final DefenceFragment owner;
  final int areaId;
  final int areaState;

  DefenceAreaCallback(DefenceFragment fragment, int areaId, int areaState) {
    this.owner = fragment;
    this.areaId = areaId;
    this.areaState = areaState;
  }

  @Override
  public void onConfirm() {
    // The dialog is built once and reused on later confirmations.
    if (owner.dialogManager == null) {
      owner.dialogManager = new DialogManager(owner.context, owner.context
              .getResources().getString(R.string.studying), "", "", "");
      owner.dialogManager.setDialogType(2);
    }
    owner.dialogManager.showByType();
    owner.pendingFlag = 0;
    owner.areaId = areaId;
    owner.areaState = areaState;
    P2PHandler.getInstance().setDefenceAreaState(
            owner.contactId,
            owner.contact.contactPassword, areaId,
            areaState, 0);
  }
}
