/*
 * Routes broadcast replies about a device's alarm-bind ID list to the owning CameraMainActivity's
 * adapter, keyed by the sender ID in "srcID". A get reply either hands the ID array to the adapter
 * or, when the list has reached the reported maximum, shows a limit toast and marks the device as
 * bound in BindAlarmStore. Set replies with result 0 report success. Acknowledgements with result
 * 9998 ask the adapter to resend the matching request.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.data.BindAlarmStore;

class BindAlarmIdReceiver extends BroadcastReceiver {

    final CameraMainActivity activity;

    BindAlarmIdReceiver(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.yoosee.RET_GET_BIND_ALARM_ID")) {
            String array[] = intent.getStringArrayExtra("data");
            String contactId = intent.getStringExtra("srcID");
            int maxCount = intent.getIntExtra("max_count",0);
            // When the list is full, no IDs are passed on: with max_count 5 and 5 IDs the method
            // returns early. Because max_count defaults to 0 when missing, any array, even an
            // empty one, takes this branch.
            if (array.length >= maxCount) {
                boolean isBound = BindAlarmStore.getInstance().isBound(activity.context, contactId);
                // The toast appears only while the store does not yet mark this device as bound;
                // setting the flag afterwards keeps later full replies silent.
                if (!isBound) {
                    ToastUtil.showToastForDuration(activity.context, R.string.alarm_push_limit, 2000);
                    BindAlarmStore.getInstance().setBound(contactId, true, activity.context);
                }
                return;
            }
            // Reached only when fewer IDs than the maximum came back.
            activity.adapter.addBindIds(contactId, array);
        } else if (intent.getAction().equals("com.yoosee.RET_SET_BIND_ALARM_ID")) {
            int result = intent.getIntExtra("result", -1);
            String contactId = intent.getStringExtra("srcID");
            // Other set results are ignored here, with no toast and no adapter call.
            if (result == 0) {
                activity.adapter.onSetBindSuccess(contactId);
            }
        } else if (intent.getAction().equals("com.yoosee.ACK_RET_SET_BIND_ALARM_ID")) {
            int result = intent.getIntExtra("result", -1);
            String contactId = intent.getStringExtra("srcID");
            if (result == 9998) {
                Log.e("my", "net error resend:set alarm bind id");
                activity.adapter.onSetBindResend(contactId);
            }
        } else if (intent.getAction().equals("com.yoosee.ACK_RET_GET_BIND_ALARM_ID")) {
            int result = intent.getIntExtra("result", -1);
            String contactId = intent.getStringExtra("srcID");
            if (result == 9998) {
                Log.e("my", "net error resend:get alarm bind id");
                activity.adapter.onGetBindResend(contactId);
            }
        }
    }
}
