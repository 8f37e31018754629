package com.garvebex.la.ui.device;

import android.app.Dialog;

import app.ble.gatt.DeviceListManager;

import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.ui.view.GroupSelectDialog;

/**
 * Moves the selected devices into the group picked in the GroupSelectDialog. The result comes back
 * as DeviceListListener.onGroupSelected, which ends the spinner.
 */
class MoveToGroupListener implements GroupSelectDialog.ItemSelectListener<HJDevice> {
    final DeviceListFragment fragment;

    MoveToGroupListener(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index, HJDevice group, Dialog dialog) {
        dialog.dismiss();
        if (!fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(true);
        }
        DeviceListManager.getInstance().ensureGroupLoaded(group.groupId);
    }

    @Override
    public String getItemName(HJDevice group) {
        return group != null ? group.groupName : "";
    }
}
