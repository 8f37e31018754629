/*
 * Fills the group name field from a device picked in the group selection dialog, and gives each
 * device's group name as its list label.
 */
package com.garvebex.la.ui;

import android.app.Dialog;
import android.widget.EditText;

import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.ui.view.GroupSelectDialog;

class GroupNameSelectListener implements GroupSelectDialog.ItemSelectListener<HJDevice> {
    private final AddDeviceGroupClickListener outer;
    private final EditText input;
    private final GroupSelectDialog dialog;

    GroupNameSelectListener(AddDeviceGroupClickListener addDeviceGroupClickListener, EditText editText, GroupSelectDialog groupSelectDialog) {
        outer = addDeviceGroupClickListener;
        input = editText;
        dialog = groupSelectDialog;
    }

    @Override
    public void onItemSelected(int index, HJDevice device, Dialog dialog) {
        input.setText(device.groupName);
        // Dismisses the dialog held from the constructor, not the callback's own dialog argument.
        this.dialog.dismiss();
    }

    @Override
    public String getItemName(HJDevice device) {
        // A null device is shown as an empty label instead of throwing.
        return device != null ? device.groupName : "";
    }
}
