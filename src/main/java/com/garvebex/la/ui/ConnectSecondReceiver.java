/*
 * Listens for the result of sending Wi-Fi settings to a device during the second connect step. On
 * failure it shows a connect-failed dialog whose cancel closes the connectSecond screen, and on
 * success it closes that screen at once. Any other action is ignored.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.ActivityStack;

import com.landalia.view.DialogManager;

class ConnectSecondReceiver extends BroadcastReceiver {
    final CameraConnectSecondActivity connectSecondActivity;

    ConnectSecondReceiver(CameraConnectSecondActivity connectSecondActivity) {
        this.connectSecondActivity = connectSecondActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.yoosee.RADAR_SET_WIFI_FAILED")) {
            DialogManager dialogManager = new DialogManager(connectSecondActivity.context);
            dialogManager.setCancelCallback(new ConnectSecondDialogListener(this));
            // Showing the dialog does not close the screen; it closes only through the dialog's
            // cancel callback.
            dialogManager.showConnectFailedDialog();
        } else if (intent.getAction().equals("com.yoosee.RADAR_SET_WIFI_SUCCESS")) {
            ActivityStack.finishByNames(new String[]{
                    "connectSecond"
            });
        }
    }
}
