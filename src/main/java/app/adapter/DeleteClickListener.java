/*
 * Handles the delete button of a contact row by calling CommonUtils.updateCameraList with false.
 * The failure toast appears only when that call returns false, and ContactStore and the list are
 * not changed here.
 */
package app.adapter;

import android.view.View;
import android.widget.Toast;

import app.account.auth.CommonUtils;

import com.landalia.data.Contact;

/**
 * Delete button click listener. Shows a toast on failure.
 */
class DeleteClickListener implements View.OnClickListener {
    private final ContactAdapter adapter;
    private final Contact contact;

    DeleteClickListener(ContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        boolean deleted = CommonUtils.updateCameraList(contact, false);
        if (!deleted) {
            Toast.makeText(adapter.context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
