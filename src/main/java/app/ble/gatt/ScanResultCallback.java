/*
 * Does the same collection as LegacyScanCallback for the Lollipop-and-later scan API. It takes the
 * RSSI and raw advertisement bytes from the ScanResult and records each new named device once by
 * address in the owning BleScanner. It then notifies the listener with the device's list index.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import app.account.auth.CommonUtils;

import com.garvebex.gillii.protocol.terminal.object.BleDevice;

class ScanResultCallback extends ScanCallback {
    final BleScanner owner;

    ScanResultCallback(BleScanner BleScanner) {
        this.owner = BleScanner;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice bluetoothDevice = result.getDevice();
        String address = bluetoothDevice.getAddress();
        String name = bluetoothDevice.getName();

        BleDevice bleDevice;

        if (!this.owner.devicesByAddress.containsKey(address) && !TextUtils.isEmpty(name)) {
            // The match is stricter than in the legacy callback: the name must be exactly "ZK00"
            // or "KLBOOT".
            if (("KLBOOT".equals(name)) || ("ZK00".equals(name))) {
                bleDevice = new BleDevice(address, name);
                bleDevice.rssi = result.getRssi();
                // The whole raw scan record is handed to the owner's parser, the same input the
                // legacy callback receives.
                byte[] ad = result.getScanRecord().getBytes();
                this.owner.parseAdvertisement(bleDevice, ad);

                if ("KLBOOT".equals(name)) {
                    bleDevice.version = -1;
                }
                CommonUtils.logError("VERSION", "ble device version = " + bleDevice.version + " ; name = " + bleDevice.name + " ; rssi = " + bleDevice.rssi);
                this.owner.devicesByAddress.put(address, bleDevice);
                this.owner.devices.add(bleDevice);
                BleScanner scanner = this.owner;
                // For example, the first accepted device makes deviceCount 1 and reports index 0.
                scanner.deviceCount = scanner.devices.size();
                this.owner.listener.onDeviceAdded(this.owner.deviceCount - 1);
            }
        }
    }
}
