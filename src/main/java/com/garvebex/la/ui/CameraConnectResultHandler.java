/*
 * Turns camera Wi-Fi setup results into UI steps on the wait activity. Message 2 marks success,
 * broadcasts it, refreshes the contact store, opens AddLocalDeviceActivity with a new Contact
 * built from the message bundle, and finishes the wait screen. Message 1 only reports the bind
 * error. Every message, handled or not, ends by stopping the activity's timer.
 */
package com.garvebex.la.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.landalia.global.NpcCommon;

class CameraConnectResultHandler extends Handler {
    
    final CameraConnectWaitActivity activity;
    
    CameraConnectResultHandler(CameraConnectWaitActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // Setting this flag first makes CameraConnectFailTask do nothing if it runs
                // afterwards.
                activity.wifiSetSuccess = true;
                Log.e("my", "HANDLER_MESSAGE_RECEIVE_MSG");
                ToastUtil.showToast(activity.context, R.string.set_wifi_success);
                activity.loadingDialog.dismiss();
                Bundle bundle = message.getData();
                
                Intent intent = new Intent();
                intent.setAction("com.yoosee.RADAR_SET_WIFI_SUCCESS");
                AppBroadcaster.sendBroadcast(activity, intent);
                ContactStore.getInstance().refreshContacts();
                
                String contactId = bundle.getString("contactId");
                String fragValue = bundle.getString("frag");
                String ipFlag = bundle.getString("ipFlag");
                
                Contact contact = new Contact();
                contact.contactId = contactId;
                // The new contact carries only its id and the current session key as its active
                // user, and the add screen receives it through the "contact" extra.
                contact.activeUser = NpcCommon.sessionKey;
                
                Intent addIntent = new Intent(activity.context, AddLocalDeviceActivity.class);
                addIntent.putExtra("contact", contact);
                
                // The bundle's "frag" string must parse as an integer: "0" sends isCreatePassword
                // true, any other number such as "1" sends false, and a null or non-numeric value
                // throws NumberFormatException.
                if (Integer.parseInt(fragValue) == 0) {
                    addIntent.putExtra("isCreatePassword", true);
                } else {
                    addIntent.putExtra("isCreatePassword", false);
                }
                addIntent.putExtra("isfactory", true);
                addIntent.putExtra("ipFlag", ipFlag);
                activity.startActivity(addIntent);
                activity.finish();
                break;
                
            case 1:
                Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                ToastUtil.showToast(activity.context, R.string.port_is_occupied);
                break;
        }
        activity.stopTimer();
    }
}
