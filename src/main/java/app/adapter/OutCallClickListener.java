/*
 * Click handler that starts an outgoing call of type 0 to a contact. It opens the weak-password
 * change screen first when ContactAdapter flags the password.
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

class OutCallClickListener implements View.OnClickListener {
    final ContactAdapter contactAdapter;
    final Contact p;

    OutCallClickListener(ContactAdapter adapter, Contact contact) {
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
        } else {
            // Only a null or empty id is rejected here. The password is neither checked nor
            // attached.
            if (this.p.contactId == null || this.p.contactId.equals("")) {
                ToastUtil.showToast(this.contactAdapter.context, R.string.username_error);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this.contactAdapter.context, CallActivity.class);
            intent.putExtra("callId", this.p.contactId);
            intent.putExtra("contact", this.p);
            intent.putExtra("isOutCall", true);
            // CallActivity receives type 0 here, while CallStartClickListener and
            // CallIpClickListener send type 1 along with the password.
            intent.putExtra("type", 0);
            this.contactAdapter.context.startActivity(intent);
        }
    }
}
