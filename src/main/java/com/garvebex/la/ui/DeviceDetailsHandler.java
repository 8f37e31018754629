/*
 * Built with the no-argument constructor, so it handles messages on the looper of the thread that
 * creates it. For message code 0 it refreshes whichever of the activity's first two fragments are
 * attached.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;

import com.garvebex.la.ui.device.CentralControlFragment;
import com.garvebex.la.ui.device.DeviceDetailFragment;

class DeviceDetailsHandler extends Handler {
    private final DeviceDetailsActivity activity;

    DeviceDetailsHandler(DeviceDetailsActivity deviceDetailsActivity) {
        super();
        activity = deviceDetailsActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (activity.fragments[1].isAdded()) {
                // Index 1 is cast to the central-control fragment and index 0 to the detail
                // fragment, so the array order must stay fixed.
                CentralControlFragment fragment = (CentralControlFragment) activity.fragments[1];
                fragment.notifyUpdate(true);
            }

            if (activity.fragments[0].isAdded()) {
                DeviceDetailFragment fragment = (DeviceDetailFragment) activity.fragments[0];
                fragment.refresh(0);
            }

        }
    }
}
