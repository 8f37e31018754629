/*
 * Applies background results to AddDeviceActivity on the thread this Handler is bound to. Any
 * showing wait dialog is closed first, then msg.what picks the case: 0 is an add-device reply, 1 a
 * location result, and 2 a scanned MAC address that is written into the MAC field before scanning
 * stops.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;

class AddDeviceHandler extends Handler {
    final AddDeviceActivity activity;

    AddDeviceHandler(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }
        if (msg.what == 0) {
            // arg1 is the reply code: 0 closes the screen, 15 reports the device as already bound,
            // and any other value shows a general failure toast.
            if (msg.arg1 == 0) {
                activity.finish();
            } else if (msg.arg1 == 15) {
                CommonUtils.showSingleToast(activity, R.string.device_has_bind);
            } else {
                CommonUtils.showSingleToast(activity, R.string.add_fail);
            }
            return;
        }
        if (msg.what == 1) {
            if (!activity.hasLocation) {
                CommonUtils.showSingleToast(activity, R.string.get_location_fail);
            } else if (activity.locationDialogPending) {
                activity.startAddDevice();
            }
            // The pending flag is cleared whatever the outcome, so one location result starts at
            // most one add attempt.
            activity.locationDialogPending = false;
        }

        if (msg.what == 2) {
            String mac = (String) msg.obj;
            activity.macEdit.setText(mac);
            // 获取到数据, 则立即停止扫描
            activity.handler.removeCallbacks(activity.timeoutTask);
            activity.stopMacScan();
        }
    }
}
