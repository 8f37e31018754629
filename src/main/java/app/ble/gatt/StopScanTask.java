package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;

class StopScanTask implements Runnable {

    final GattConnection owner;
    final BluetoothAdapter adapter;

    StopScanTask(GattConnection owner, BluetoothAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    /**
     * Ends the address scan after its 15 seconds; when the device was not found the listener
     * receives -1.
     */
    @Override
    public void run() {
        if (adapter.isEnabled()) {
            adapter.getBluetoothLeScanner().stopScan(owner.scanCallback);
        }
        if (owner.device == null) {
            owner.listener.onStatusCode(-1);
        }
    }
}
