/*
 * Click handler that opens CameraUpdateActivity with isUpdate set, except for type-0 contacts
 * whose numeric id exceeds 256.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.garvebex.la.ui.CameraUpdateActivity;
import com.landalia.data.Contact;

class CameraUpdateClickListener implements View.OnClickListener {
    final ContactAdapter contactAdapter;
    final Contact p;

    CameraUpdateClickListener(ContactAdapter adapter, Contact contact) {
        this.contactAdapter = adapter;
        this.p = contact;
    }

    @Override
    public void onClick(View v) {
        // For contactType 0 the id must parse as an integer. For example, "300" returns here,
        // "100" proceeds, and a non-numeric id throws NumberFormatException.
        if (p.contactType == 0 && Integer.valueOf(p.contactId).intValue() > 256) {
            return;
        }
        Intent intent = new Intent(this.contactAdapter.context, CameraUpdateActivity.class);
        intent.putExtra("contact", p);
        intent.putExtra("isUpdate", true);
        this.contactAdapter.context.startActivity(intent);
    }
}
