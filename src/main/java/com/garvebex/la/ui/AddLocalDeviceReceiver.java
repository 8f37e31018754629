/*
 * Reacts to the two broadcasts that answer an initial-password request for a local device, and
 * each one first closes the activity's loading dialog. On success it writes the entered name and
 * passwords into the stored contact, creating the contact if it is absent. It then saves the
 * store, broadcasts a finish action and closes the activity. Result 43 broadcasts a flag update
 * for the contact before closing, and other codes only show a toast.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.account.auth.CommonUtils;
import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;

 class AddLocalDeviceReceiver extends BroadcastReceiver {

    final AddLocalDeviceActivity addLocalDeviceActivity;
    AddLocalDeviceReceiver(AddLocalDeviceActivity addLocalDeviceActivity){
        this.addLocalDeviceActivity=addLocalDeviceActivity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.yoosee.RET_SET_INIT_PASSWORD")){
            // A missing result extra reads as -1, which lands in the final else and shows the
            // operator_error toast.
            int result = intent.getIntExtra("result",-1);
            // The field is set to null after dismissing, so a second broadcast does not dismiss
            // the same dialog again.
            if(addLocalDeviceActivity.loadingDialog!=null){
                addLocalDeviceActivity.loadingDialog.dismiss();
                addLocalDeviceActivity.loadingDialog=null;
            }
            if(result==0){
                // The lookup uses the activity's contact id. When a stored contact exists it is
                // edited in place, so the activity's own contact object is not the one saved.
                Contact oldContact=ContactStore.getInstance().findContact(addLocalDeviceActivity.contact.contactId);
                if(oldContact!=null){
                    oldContact.contactName = addLocalDeviceActivity.deviceName;
                    oldContact.contactPassword = addLocalDeviceActivity.devicePassword;
                    oldContact.userPassword = addLocalDeviceActivity.userPassword;
                    ContactStore.getInstance().updateContact(oldContact);
                }else{
                    addLocalDeviceActivity.contact.contactName = addLocalDeviceActivity.deviceName;
                    addLocalDeviceActivity.contact.contactPassword = addLocalDeviceActivity.devicePassword;
                    addLocalDeviceActivity.contact.userPassword = addLocalDeviceActivity.userPassword;
                    ContactStore.getInstance().addContact(addLocalDeviceActivity.contact);/** 然后把这个contact放到数据库 **/
                    // Only a newly added contact goes to updateCameraList; the branch that edits
                    // in place skips this call.
                    CommonUtils.updateCameraList(addLocalDeviceActivity.contact, true);
                }
                // Runs after both branches and is keyed by the activity's contact id.
                ContactStore.getInstance().setContactStatus(addLocalDeviceActivity.contact.contactId, 1);
                addLocalDeviceActivity.addedFlag=true;
                ContactStore.getInstance().saveContacts();/**把数据库保存到本地**/
                addLocalDeviceActivity.updateDeviceList();
                Intent i = new Intent();
                i.setAction("com.yoosee.ACTIVITY_FINISH");
                AppBroadcaster.sendBroadcast(addLocalDeviceActivity.context, i);
                ToastUtil.showToast(addLocalDeviceActivity.context, R.string.add_success);
                addLocalDeviceActivity.finish();
            }else if(result==43){
                Intent i = new Intent();
                i.setAction("com.yoosee.UPDATE_DEVICE_FALG");
                i.putExtra("threeNum", addLocalDeviceActivity.contact.contactId);
                AppBroadcaster.sendBroadcast(addLocalDeviceActivity.context, i);
                ToastUtil.showToast(addLocalDeviceActivity.context, R.string.already_init_passwd);
                addLocalDeviceActivity.finish();
            }else{
                ToastUtil.showToast(addLocalDeviceActivity.context, R.string.operator_error);
            }
        }else if(intent.getAction().equals("com.yoosee.ACK_RET_SET_INIT_PASSWORD")){
            // Here a missing extra reads as -1, which matches neither code below, so only the
            // dialog is closed and no toast appears.
            int result = intent.getIntExtra("result",-1);
            if(addLocalDeviceActivity.loadingDialog!=null){
                addLocalDeviceActivity.loadingDialog.dismiss();
                addLocalDeviceActivity.loadingDialog=null;
            }
            if(result==9999){
                ToastUtil.showToast(addLocalDeviceActivity.context, R.string.password_error);
            }else if(result == 9998){
                ToastUtil.showToast(addLocalDeviceActivity.context, R.string.net_error_operator_fault);
            }
        }
    }
}
