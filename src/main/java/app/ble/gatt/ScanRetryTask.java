package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

class ScanRetryTask implements Runnable {

    final DeviceConnector owner;
    final BluetoothAdapter adapter;
    final Handler handler;

    ScanRetryTask(DeviceConnector owner, BluetoothAdapter adapter, Handler handler) {
        this.owner = owner;
        this.adapter = adapter;
        this.handler = handler;
    }

    /**
     * When the target has not been found, the first expiry restarts the scan for another 15
     * seconds. The second reports -1 and clears reset, so a later attempt gets one retry
     * again.
     */
    @Override
    public void run() {
        adapter.getBluetoothLeScanner().stopScan(owner.scanCallback);
        if (owner.device == null) {
            if (!owner.reset) {
                owner.reset = true;
                adapter.getBluetoothLeScanner().startScan(owner.scanFilters, owner.scanSettings, owner.scanCallback);
                handler.postDelayed(this::run, 15000);
            } else {
                owner.reset = false;
                if (owner.listener != null) {
                    owner.listener.onUpdateStatus(-1);
                }
            }
        }
    }
}
