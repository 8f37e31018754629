/*
 * Handles a tap in the language list. It picks languages[position], shows a new progress dialog,
 * and sends the choice through P2PHandler with the contact's id and password.
 */
package com.garvebex.la.ui.device;

import android.view.View;
import android.widget.AdapterView;

import com.landalia.view.DialogManager;
import com.p2p.core.P2PHandler;

class LanguageItemListener implements AdapterView.OnItemClickListener {
  final LanguageFragment owner;

  LanguageItemListener(LanguageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    owner.selectedLanguage = owner.languages[position];
    // Replaced on each tap; LanguageResultReceiver dismisses whichever dialog is stored here.
    owner.dialogManager = new DialogManager(owner.context);
    owner.dialogManager.setDialogType(2);
    owner.dialogManager.showByType();

    P2PHandler.getInstance().setDevieceLanguege(owner.contact.contactId,
            owner.contact.contactPassword, owner.selectedLanguage);
  }
}
