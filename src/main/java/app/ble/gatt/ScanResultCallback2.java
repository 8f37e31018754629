package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;

import app.account.auth.CommonUtils;

class ScanResultCallback2 extends ScanCallback {

    final DeviceConnector owner;
    final BluetoothAdapter adapter;
    final Handler handler;

    ScanResultCallback2(DeviceConnector owner, BluetoothAdapter adapter, Handler handler) {
        this.owner = owner;
        this.adapter = adapter;
        this.handler = handler;
    }

    /**
     * Only the first result matching targetAddress is used; later callbacks return early once
     * device is set. On a match the scan stops, every pending message and callback on the
     * handler is removed, and the callback receives 2.
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        CommonUtils.logError("Update_API"," ScanResult device "
        + result.getDevice().getAddress() + " ; name " + result.getDevice().getName() );
        if (owner.device != null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        if (device.getAddress().equals(owner.address)) {
            owner.device = device;
            if (adapter != null && adapter.isEnabled()) {
                adapter.getBluetoothLeScanner().stopScan(owner.scanCallback);
            } // 关闭扫描器
            handler.removeCallbacksAndMessages(null);
            if (owner.listener != null) {
                owner.listener.onUpdateStatus(2);
            }
        }
    }
}
