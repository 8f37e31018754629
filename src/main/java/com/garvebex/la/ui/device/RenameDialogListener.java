/*
 * Handles the rename dialog for one device. Button 2 cancels. Button 1 checks the entered name;
 * when it is valid and differs from oldName, the dialog closes, the list's refresh spinner starts
 * and DeviceListManager is asked to rename the device asynchronously.
 */
package com.garvebex.la.ui.device;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.account.auth.CommonUtils;
import app.ble.gatt.DeviceListManager;
import app.util.InputValidator;

import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.ui.view.InputDialog;

class RenameDialogListener implements InputDialog.InputConfirmListener {
    final DeviceListFragment fragment;
    final String oldName;
    final HJDevice device;

    RenameDialogListener(DeviceListFragment fragment, String old, HJDevice device) {
        this.fragment = fragment;
        this.oldName = old;
        this.device = device;
    }

    @Override
    public void onDialogClick(int button, DialogInterface dialog, String content) {
        if (button == 2) dialog.dismiss();
        if (button == 1) {
            // An empty or invalid name returns without dismissing, so the dialog stays open for
            // the user to correct it.
            if (TextUtils.isEmpty(content) || !InputValidator.isValidName(content)) {
                CommonUtils.showSingleToast(fragment.getActivity(), "无效名字");
                return;
            }
            // An unchanged name closes the dialog without sending any request.
            if (content.equals(oldName)) {
                dialog.dismiss();
                return;
            }
            dialog.dismiss();
            if (!fragment.refreshLayout.isRefreshing()) fragment.refreshLayout.setRefreshing(true);
            DeviceListManager.getInstance().updateDeviceAsync(device, content);
        }
    }
}
