/*
 * Click handler that opens CameraModifyActivity for a contact. When ContactAdapter judges the
 * contact's password weak, it opens the password change screen with isWeakPwd instead.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.garvebex.la.ui.CameraMainActivity;
import com.garvebex.la.ui.ModifyNpcPasswordActivity;
import com.garvebex.la.ui.CameraModifyActivity;
import com.landalia.data.Contact;

class CameraEntryClickListener implements View.OnClickListener {
    final ContactAdapter contactAdapter;
    final Contact contact;

    CameraEntryClickListener(ContactAdapter adapter, Contact contact) {
        this.contactAdapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // The weak-password check comes first, so CameraModifyActivity is never opened from here
        // while isWeakPassword returns true for this contact.
        if (contactAdapter.isWeakPassword(contact)) {
            Intent broadcastIntent = new Intent(contactAdapter.context, ModifyNpcPasswordActivity.class);
            broadcastIntent.putExtra("contact", contact);
            broadcastIntent.putExtra("isWeakPwd",true);
            contactAdapter.context.startActivity(broadcastIntent);
        } else {
            // Only the contact object is attached as an extra.
            Intent intent = new Intent();
            intent.setClass(contactAdapter.context, CameraModifyActivity.class);
            intent.putExtra("contact", this.contact);
            this.contactAdapter.context.startActivity(intent);
        }
    }
}
