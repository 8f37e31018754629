/*
 * Turns a message holding a contact's id, password and type into an outgoing call. It closes any
 * showing dialog on the monitor screen, opens the call screen with those values as extras, then
 * finishes the monitor screen.
 */
package com.garvebex.la.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class CallStartHandler implements Handler.Callback {
    final MonitorActivity activity;

    CallStartHandler(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        if ((this.activity.dialog != null) && (this.activity.dialog.isShowing()))
            this.activity.dialog.dismiss();
        // The array must hold at least three entries in the order id, password, type. The type is
        // a numeric string; a non-numeric value makes parseInt throw.
        String[] values = (String[])message.obj;
        Intent intent = new Intent();
        intent.setClass(this.activity.context, CallActivity.class);
        intent.putExtra("callId", values[0]);
        intent.putExtra("password", values[1]);
        intent.putExtra("isOutCall", true);
        intent.putExtra("contactType", Integer.parseInt(values[2]));
        intent.putExtra("type", 1);
        // For example, type "5" adds the door-open flag. Other types leave that extra unset.
        if (Integer.parseInt(values[2]) == 5)
            intent.putExtra("isSurpportOpenDoor", true);
        this.activity.startActivity(intent);
        this.activity.finish();
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
