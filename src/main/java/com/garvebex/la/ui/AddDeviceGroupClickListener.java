/*
 * Handles a tap on the right-hand drawable of an AddDeviceActivity text field by opening a group
 * picker filled with the groups from DeviceListManager. The chosen entry is handled by
 * GroupNameSelectListener, which receives this listener, the tapped field and the dialog.
 */
package com.garvebex.la.ui;

import android.widget.EditText;

import app.ble.gatt.DeviceListManager;

import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.ui.utils.EditTextDrawableRight;
import com.garvebex.la.ui.view.GroupSelectDialog;

class AddDeviceGroupClickListener implements EditTextDrawableRight.OnRightDrawableClickListener {

    final AddDeviceActivity activity;

    AddDeviceGroupClickListener(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(EditText v) {
        HJDevice[] deviceList = DeviceListManager.getInstance().getGroups();
        GroupSelectDialog groupDialog = new GroupSelectDialog<>(activity, deviceList);
        groupDialog.setItemSelectListener(new GroupNameSelectListener(this, v, groupDialog));
        groupDialog.setTitle("选择群组");
        groupDialog.show();
    }
}
