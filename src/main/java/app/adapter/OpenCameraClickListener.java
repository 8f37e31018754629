/*
 * Handles a click on a whole contact row. Device info from ContactStore.getApDeviceInfo takes
 * priority: a new Contact is built from that device's id and type and sent to
 * AddLocalDeviceActivity with isCreatePassword set. Without such info, only a weak password leads
 * anywhere, to ModifyNpcPasswordActivity, and any other click does nothing.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.p2p.setting.model.DeviceInfo;

import com.garvebex.la.ui.CameraMainActivity;
import com.garvebex.la.ui.AddLocalDeviceActivity;
import com.garvebex.la.ui.ModifyNpcPasswordActivity;
import com.landalia.data.Contact;
import com.landalia.global.ContactStore;
import com.landalia.global.NpcCommon;

/**
 * OnClick on a device row. If device info is found for this contact,
 * opens the camera screen in create-password mode. Otherwise opens it
 * with the weak-password flag when the password is weak.
 */
class OpenCameraClickListener implements View.OnClickListener {
    private final ContactAdapter adapter;
    private final Contact contact;

    OpenCameraClickListener(ContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        DeviceInfo apDevice = ContactStore.getInstance().getApDeviceInfo(contact.contactId);
        if (apDevice != null) {
            Intent intent = new Intent();
            intent.setClass(adapter.context, AddLocalDeviceActivity.class);
            // The new contact carries only the device id and type, a message count of 0, and the
            // session key as activeUser. No name or password is set.
            Contact bindContact = new Contact();
            bindContact.contactId = apDevice.deviceId;
            bindContact.contactType = apDevice.deviceType;
            bindContact.messageCount = 0;
            bindContact.activeUser = NpcCommon.sessionKey;
            intent.putExtra("isCreatePassword", true);
            intent.putExtra("contact", bindContact);
            // last part of the device's IP address
            String addr = apDevice.address.getHostAddress();
            int lastDot = addr.lastIndexOf(".");
            intent.putExtra("ipFlag", addr.substring(lastDot + 1, addr.length()));
            adapter.context.startActivity(intent);
            return;
        }

        // This is the same test ContactAdapter uses for the weak-password icon and
        // CallClickListener uses for the call button.
        if (adapter.isWeakPassword(contact)) {
            Intent intent = new Intent(adapter.context, ModifyNpcPasswordActivity.class);
            intent.putExtra("contact", contact);
            intent.putExtra("isWeakPwd", true);
            adapter.context.startActivity(intent);
        }
    }
}
