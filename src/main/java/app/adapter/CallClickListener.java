/*
 * Handles the call button that ContactAdapter attaches to each contact row. The checks run in a
 * fixed order, and the first match ends the click: a weak password opens ModifyNpcPasswordActivity
 * with the contact and the isWeakPwd flag; a type-0 contact with a large numeric id does nothing;
 * an empty id or password shows an error toast. Only a contact that passes all of them goes out in
 * the CALL_DEVICE broadcast.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.garvebex.la.ui.CameraMainActivity;
import com.garvebex.la.ui.ModifyNpcPasswordActivity;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;

/**
 * Call button click listener. Opens the weak-password screen when needed,
 * otherwise broadcasts CALL_DEVICE if id and password are set.
 */
class CallClickListener implements View.OnClickListener {
    private final ContactAdapter adapter;
    private final Contact contact;

    CallClickListener(ContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isWeakPassword(contact)) {
            Intent weakPwdIntent = new Intent(adapter.context, ModifyNpcPasswordActivity.class);
            weakPwdIntent.putExtra("contact", contact);
            weakPwdIntent.putExtra("isWeakPwd", true);
            adapter.context.startActivity(weakPwdIntent);
            return;
        }

        // The id must parse as an integer here. For example, type 0 with id "300" returns
        // silently, while "200" goes on to the checks below.
        if (contact.contactType == 0 && Integer.valueOf(contact.contactId).intValue() > 256) {
            return;
        }

        if (contact.contactId == null || contact.contactId.equals("")) {
            ToastUtil.showToast(adapter.context, R.string.username_error);
            return;
        }
        if (contact.contactPassword == null || contact.contactPassword.equals("")) {
            ToastUtil.showToast(adapter.context, R.string.password_error);
            return;
        }
        Intent callIntent = new Intent();
        callIntent.putExtra("contact", contact);
        callIntent.setAction("com.yoosee.CALL_DEVICE");
        AppBroadcaster.sendBroadcast(adapter.context, callIntent);
    }
}
