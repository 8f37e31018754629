/*
 * Background thread that waits until InitStatus reports 0. It then posts the contact's id,
 * password and type to the monitor screen's call handler, which starts the outgoing call.
 */
package com.garvebex.la.ui;

import android.os.Message;

import app.p2p.setting.InitStatus;
import app.p2p.setting.SleepUtils;

import com.landalia.data.Contact;

class ContactLoginThread extends Thread {
    final MonitorActivity activity;
    final Contact contact;

    ContactLoginThread(MonitorActivity activity, Contact contact) {
        super();
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void run() {
        // Poll every 500 ms until the status reports ready, then hand the contact to the call handler
        do {
            if (InitStatus.getStatus() == 0) {
                Message message = new Message();
                // Index order must match what the call handler reads: 0 id, 1 password, 2 type as
                // a decimal string.
                message.obj = new String[] { this.contact.contactId, this.contact.contactPassword, String.valueOf(this.contact.contactType) };
                this.activity.callHandler.sendMessage(message);
                return;
            }
            // The loop has no other exit, so the thread keeps polling until the status becomes 0.
            SleepUtils.sleep(500L);
        } while (true);
    }
}
