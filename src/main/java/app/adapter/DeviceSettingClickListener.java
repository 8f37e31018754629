/*
 * Click handler that checks a contact before opening device settings. For a contact whose password
 * is not weak and whose id and password are non-empty, it broadcasts the ENTER_DEVICE_SETTING
 * action with the contact through AppBroadcaster rather than starting an activity.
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

class DeviceSettingClickListener implements View.OnClickListener {
    final ContactAdapter contactAdapter;
    final Contact p;

    DeviceSettingClickListener(ContactAdapter adapter, Contact contact) {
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
            // This runs before the null and empty checks below, so for contactType 0 the id must
            // already parse as an integer. Ids above 256 end the click without a toast.
            if (p.contactType == 0 && Integer.valueOf(p.contactId).intValue() > 256) {
                return;
            }
            // An empty id is reported before the password, so each click shows at most one toast.
            if (p.contactId != null && !p.contactId.equals("")) {
                if (p.contactPassword != null && !p.contactPassword.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("contact", p);
                    intent.setAction("com.yoosee.ENTER_DEVICE_SETTING");
                    AppBroadcaster.sendBroadcast(contactAdapter.context, intent);
                } else {
                    ToastUtil.showToast(contactAdapter.context, R.string.password_error);
                }
            } else {
                ToastUtil.showToast(contactAdapter.context, R.string.username_error);
            }
        }
    }
}
