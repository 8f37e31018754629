package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import app.account.auth.CommonUtils;

class BleScanCallback extends ScanCallback {

    final GattConnection owner;
    final BluetoothAdapter adapter;

    BleScanCallback(GattConnection owner, BluetoothAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    /**
     * Only the first result matching the session address is used. On a match the scan stops, the
     * pending stop task is removed and the listener receives 2, which reconnects to the device.
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        CommonUtils.logError("Session_API", " ScanResult device " + result.getDevice().getAddress());
        if (owner.device != null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        if (device.getAddress().equals(owner.address)) {
            owner.device = device;
            if (adapter != null && adapter.isEnabled()) {
                adapter.getBluetoothLeScanner().stopScan(owner.scanCallback);
            }
            owner.handler.removeCallbacksAndMessages(null);
            owner.listener.onStatusCode(2);
        }
    }
}
