/*
 * Collects matching devices from the pre-Lollipop LE scan API into the owning BleScanner. Each new
 * address is recorded once in the owner's address map and list, its advertisement is parsed, and
 * the listener receives the new list index. Devices with no name, an already known address, or a
 * name other than "KLBOOT" or one starting with "ZK" are ignored.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.garvebex.gillii.protocol.terminal.object.BleDevice;

class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleScanner owner;

    LegacyScanCallback(BleScanner BleScanner) {
        this.owner = BleScanner;
    }


    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();
        String name = device.getName();
        BleDevice bleDevice;
        Log.e("BleDeviceMap", "----device.address = " + address + " ; THREAD_ID = " + Thread.currentThread().getId());
        // Duplicates and unnamed devices are logged above but skipped here.
        if (!this.owner.devicesByAddress.containsKey(address) && !TextUtils.isEmpty(name)) {
            if ("KLBOOT".equals(name) || name.startsWith("ZK")) {
                bleDevice = new BleDevice(address, name);
                bleDevice.rssi = rssi;
                this.owner.parseAdvertisement(bleDevice, scanRecord);
                // A "KLBOOT" device gets version -1 after parsing, overriding any parsed value.
                if ("KLBOOT".equals(name)) {
                    bleDevice.version = -1;
                }
                this.owner.devicesByAddress.put(address, bleDevice);
                this.owner.devices.add(bleDevice);
                BleScanner scanner = this.owner;
                // The count is refreshed from the list, so the reported index is the position of
                // the device just added.
                scanner.deviceCount = scanner.devices.size();
                this.owner.listener.onDeviceAdded(this.owner.deviceCount - 1);
            }
        }
    }
}
