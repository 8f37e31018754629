/*
 * Click handler that changes a contact's defence state from its list row. When the password is not
 * weak, it shows the row's progress indicator and hides the state icon. It then sends a P2PHandler
 * request and marks the id as updating in ContactStore. The request sent depends on the current
 * defenceState.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.garvebex.la.ui.CameraMainActivity;
import com.garvebex.la.ui.ModifyNpcPasswordActivity;
import com.landalia.data.Contact;
import com.landalia.global.ContactStore;
import com.p2p.core.P2PHandler;

class DefenceClickListener implements View.OnClickListener {
    final ContactAdapter contactAdapter;
    final Contact p;
    /**
     * The holder is kept so the click can switch that row's progress and icon views directly.
     */
    final ContactAdapter.ViewHolder viewHolder;

    DefenceClickListener(ContactAdapter adapter, Contact contact, ContactAdapter.ViewHolder holder) {
        this.contactAdapter = adapter;
        this.p = contact;
        this.viewHolder = holder;
    }

    @Override
    public void onClick(View v) {
        if (contactAdapter.isWeakPassword(p)) {
            Intent broadcastIntent = new Intent(contactAdapter.context, ModifyNpcPasswordActivity.class);
            broadcastIntent.putExtra("contact", p);
            broadcastIntent.putExtra("isWeakPwd",true);
            contactAdapter.context.startActivity(broadcastIntent);
        } else if (p.defenceState == 4 || p.defenceState == 3) {
            this.viewHolder.getDefenceProgress().setVisibility(View.VISIBLE);
            this.viewHolder.getDefenceStateIcon().setVisibility(View.INVISIBLE);
            P2PHandler.getInstance().getDefenceStates(this.p.contactId, this.p.contactPassword);
            ContactStore.getInstance().setDefenceUpdating(this.p.contactId, true);
        } else if (p.defenceState == 1) {
            this.viewHolder.getDefenceProgress().setVisibility(View.VISIBLE);
            this.viewHolder.getDefenceStateIcon().setVisibility(View.INVISIBLE);
            P2PHandler.getInstance().setRemoteDefence(this.p.contactId, this.p.contactPassword, 0);
            ContactStore.getInstance().setDefenceUpdating(this.p.contactId, true);
        } else if (p.defenceState == 0) {
            this.viewHolder.getDefenceProgress().setVisibility(View.VISIBLE);
            this.viewHolder.getDefenceStateIcon().setVisibility(View.INVISIBLE);
            P2PHandler.getInstance().setRemoteDefence(this.p.contactId, this.p.contactPassword, 1);
            ContactStore.getInstance().setDefenceUpdating(this.p.contactId, true);
        }
    }
}
