package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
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
     * When the target has not been found and the scanner is available, the first expiry
     * restarts the scan for another 15 seconds. Otherwise it reports -1 and clears reset, so a
     * later attempt gets one retry again.
     */
    @Override
    public void run() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(owner.scanCallback);
        }
        if (owner.device == null) {
            if (!owner.reset && scanner != null) {
                owner.reset = true;
                scanner.startScan(owner.scanFilters, owner.scanSettings, owner.scanCallback);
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
