/*
 * Click handler for a BLE device row: a click does nothing unless the holder is marked selected.
 * Otherwise it asks the adapter's controller to select the holder's position, and opens
 * DeviceBleUpdateActivity only when that returns true.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.garvebex.la.ui.DeviceBleUpdateActivity;

class BleUpdateClickListener implements View.OnClickListener {

    private final DeviceListAdapter.BleDeviceViewHolder holder;
    private final DeviceListAdapter outer;

    BleUpdateClickListener(DeviceListAdapter.BleDeviceViewHolder holder, DeviceListAdapter outer) {
        this.holder = holder;
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        if (!holder.selected) {
            return;
        }
        if (outer.controller.selectDevice(holder.position)) {
            Intent intent = new Intent(outer.activity, DeviceBleUpdateActivity.class);
            outer.activity.startActivity(intent);
        }
    }
}
