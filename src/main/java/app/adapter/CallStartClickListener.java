/*
 * Click handler that starts a call to a contact after several checks. A weak password opens
 * ModifyNpcPasswordActivity instead, and only contacts with no AP device info in ContactStore go
 * further. A missing id or password shows a toast; otherwise CallActivity is started with the
 * contact's details and type 1.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.garvebex.la.ui.CallActivity;
import com.garvebex.la.ui.CameraMainActivity;
import com.garvebex.la.ui.ModifyNpcPasswordActivity;
import com.landalia.data.Contact;
import com.landalia.global.ContactStore;

class CallStartClickListener implements View.OnClickListener {
    final ContactAdapter contactAdapter;
    final Contact p;

    CallStartClickListener(ContactAdapter adapter, Contact contact) {
        this.contactAdapter = adapter;
        this.p = contact;
    }

    @Override
    public void onClick(View v) {
        if (contactAdapter.isWeakPassword(p)) {
            Intent broadcastIntent = new Intent(contactAdapter.context, ModifyNpcPasswordActivity.class);
            broadcastIntent.putExtra("contact", p);
            broadcastIntent.putExtra("isWeakPwd",true);
            contactAdapter.context.startActivity(broadcastIntent);
        } else if (ContactStore.getInstance().getApDeviceInfo(this.p.contactId) == null) {
            // The id is checked before the password, so a contact missing both reports only the
            // user name error.
            if (this.p.contactId == null || this.p.contactId.equals("")) {
                ToastUtil.showToast(this.contactAdapter.context, R.string.username_error);
            } else if (this.p.contactPassword == null || this.p.contactPassword.equals("")) {
                ToastUtil.showToast(this.contactAdapter.context, R.string.password_error);
            } else {
                String ip = ContactStore.getInstance().getIpAddress(this.p.contactId);
                Intent intent = new Intent();
                intent.setClass(this.contactAdapter.context, CallActivity.class);
                intent.putExtra("callId", this.p.contactId);
                intent.putExtra("contactName", this.p.contactName);
                intent.putExtra("password", this.p.contactPassword);
                intent.putExtra("contact", this.p);
                // A direct connection is requested only when rtspflag is 1 and ContactStore
                // returns a non-empty IP. Otherwise connectType and ipAddress are left out.
                if (this.p.rtspflag == 1 && ip.length() > 0) {
                    intent.putExtra("connectType", 1);
                    intent.putExtra("ipAddress", ip);
                }
                intent.putExtra("isOutCall", true);
                intent.putExtra("type", 1);
                // contactType is forwarded here, unlike in the other call listeners.
                intent.putExtra("contactType", this.p.contactType);
                this.contactAdapter.context.startActivity(intent);
            }
        }
    }
}
