/*
 * Long-press handler for a contact row. It builds a ConfirmDialog whose answer goes to
 * DeleteConfirmListener, which reads this listener's adapter, contact and position, so those
 * fields stay package-visible.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;

import com.garvebex.la.ui.view.ConfirmDialog;
import com.landalia.data.Contact;

/**
 * Long-click on a device row -> show the delete confirmation dialog.
 */
class DeleteLongClickListener implements View.OnLongClickListener {
    final ContactAdapter adapter;
    final Contact contact;
    final int position;

    DeleteLongClickListener(ContactAdapter adapter, Contact contact, int position) {
        this.adapter = adapter;
        this.contact = contact;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(adapter.context, new DeleteConfirmListener(this));
        // The title uses the id when the name is null or empty.
        if (TextUtils.isEmpty(contact.contactName)) {
            dialog.setTitle("删除 " + contact.contactId);
        } else {
            dialog.setTitle("删除 " + contact.contactName);
        }
        dialog.setMessage(" 所有添加过该摄像头的中控都不再有此摄像头的信息?");
        dialog.show();
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
