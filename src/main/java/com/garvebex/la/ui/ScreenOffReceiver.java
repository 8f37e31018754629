package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the screen turns off on the camera list, the add menu is closed and a pending password
 * check for the settings is given up, so its late reply is ignored.
 */
class ScreenOffReceiver extends BroadcastReceiver {
    final CameraMainActivity activity;

    ScreenOffReceiver(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (!CameraMainActivity.isAddMenuHidden) {
                activity.hideAddMenu();
            }
            if (activity.contactDialog != null && activity.contactDialog.isShowing()) {
                activity.contactDialog.dismiss();
                activity.contactDialog = null;
                activity.isStarted = true;
            }
        }
    }
}
