package com.garvebex.la.ui.device;

import app.ble.gatt.DeviceListManager;

/**
 * Deletes the selected groups or devices on a pool thread; the result comes back through the
 * fragment's DeviceListListener callbacks.
 */
class DeleteSelectedTask implements Runnable {
    final DeviceListFragment fragment;

    DeleteSelectedTask(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        DeviceListManager.getInstance().deleteSelectedItem();
    }
}
