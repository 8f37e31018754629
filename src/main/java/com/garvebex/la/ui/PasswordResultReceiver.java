/*
 * Handles a device's replies to a password change started in ModifyNpcPasswordActivity, reading
 * and writing that activity's fields directly. On a set result of 0 it copies the activity's
 * pending passwords into its contact, persists it through ContactStore, broadcasts the updated
 * contact and closes the activity. Acknowledgements map 9999 and 9998 to error toasts, and an
 * unsupported-device notice simply finishes the activity.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;

class PasswordResultReceiver extends BroadcastReceiver {

    final ModifyNpcPasswordActivity activity;

    PasswordResultReceiver(ModifyNpcPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.yoosee.RET_SET_DEVICE_PASSWORD")) {
            int result = intent.getIntExtra("result", -1);
            // Any final result ends the wait, so the progress dialog is dismissed and nulled
            // before success or failure is shown; the null check keeps a repeated reply from
            // dismissing it twice.
            if (activity.dialog != null) {
                activity.dialog.dismiss();
                activity.dialog = null;
            }
            if (result == 0) {
                // Both password fields must be set before updateContact and the broadcast, so the
                // stored and broadcast contact carry the new values.
                activity.contact.contactPassword = activity.newPwdText;
                activity.contact.userPassword = activity.pendingPassword;
                ContactStore.getInstance().updateContact(activity.contact);

                Intent intent1 = new Intent();
                intent1.setAction("com.yoosee.refresh.contants");
                // The contact travels as an extra so receivers of this action get the updated
                // values.
                intent1.putExtra("contact", activity.contact);
                AppBroadcaster.sendBroadcast(activity.context, intent1);
                ToastUtil.showToast(activity.context, R.string.modify_success);
                activity.finish();
            } else {
                ToastUtil.showToast(activity.context, R.string.operator_error);
            }
        } else if (intent.getAction().equals("com.yoosee.ACK_RET_SET_DEVICE_PASSWORD")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                    activity.dialog = null;
                }
                ToastUtil.showToast(activity.context, R.string.old_pwd_error);
            } else if (result == 9998) {
                ToastUtil.showToast(activity.context, R.string.net_error_operator_fault);
            }
        } else if (intent.getAction().equals("com.yoosee.RET_DEVICE_NOT_SUPPORT")) {
            activity.finish();
        }
    }
}
