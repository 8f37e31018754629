package app.account.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;

import app.ble.gatt.DeviceListManager;

/**
 * 蓝牙扫描获取附近设备编号: reports the number of the first device found nearby whose number
 * contains the given hex text (any device when it is null) to the handler as message 2 with the
 * number as obj, and stops.
 */
@TargetApi(21)
public class BleScanner {

    private final Handler handler;
    private final BluetoothAdapter adapter;
    private String filter;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String deviceId = DeviceListManager.getInstance().toDeviceId(result.getDevice().getAddress());
            if (!scanning || deviceId == null) {
                return;
            }
            if (filter == null || deviceId.contains(filter)) {
                stopScan();
                handler.obtainMessage(2, deviceId).sendToTarget();
            }
        }
    };

    public BleScanner(Activity activity, Handler handler) {
        this.handler = handler;
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean hasAdapter() {
        return adapter != null;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * @param hexText upper-case hex the device number must contain, or null for any device
     */
    public void startScan(String hexText) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null || scanning) {
            return;
        }
        filter = hexText;
        scanning = true;
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }
}
