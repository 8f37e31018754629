/*
 * Handles the add image in a contact row: it passes the bound contact to
 * CommonUtils.updateCameraList with true, then finishes the adapter's activity.
 */
package app.adapter;

import android.view.View;

import app.account.auth.CommonUtils;

import com.landalia.data.Contact;

class ContactSelectListener implements View.OnClickListener {

    final ContactListAdapter owner;
    final Contact contact;

    ContactSelectListener(ContactListAdapter adapter, Contact contact) {
        this.owner = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.updateCameraList(contact, true);
        owner.activity.finish();
    }
}
