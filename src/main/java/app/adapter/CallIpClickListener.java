/*
 * Click handler that opens CallActivity as an outgoing call to one contact. It adds a direct IP
 * address when the contact's rtspflag is 1.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.p2p.setting.SleepUtils;

import com.garvebex.la.ui.CallActivity;
import com.landalia.data.Contact;

import java.io.IOException;

class CallIpClickListener implements View.OnClickListener {
    final ContactAdapter contactAdapter;
    final Contact p;

    CallIpClickListener(ContactAdapter adapter, Contact contact) {
        this.contactAdapter = adapter;
        this.p = contact;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(this.contactAdapter.context, CallActivity.class);
        i.putExtra("callId", this.p.contactId);
        i.putExtra("contactName", this.p.contactName);
        i.putExtra("password", this.p.contactPassword);
        i.putExtra("contact", this.p);
        i.putExtra("isOutCall", true);
        // With rtspflag 1, connectType 1 and ipAddress are always added. If
        // SleepUtils.getIpAddress throws an IOException, the empty default is sent.
        if (this.p.rtspflag == 1) {
            i.putExtra("connectType", 1);
            String ip = "";
            try {
                ip = SleepUtils.getIpAddress(this.contactAdapter.context, this.p.contactId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            i.putExtra("ipAddress", ip);
        }
        // Unlike the type 0 used by OutCallClickListener, this starts the call with type 1 and
        // with the contact password.
        i.putExtra("type", 1);
        this.contactAdapter.context.startActivity(i);
    }
}
