/*
 * Singleton that runs a low-latency BLE scan filtered to two device names and keeps what it finds
 * in a list and an address map. It then hands the chosen device's address to a GATT session and a
 * connector, creating each on first use. The scan callbacks are built with this instance, and the
 * devices, devicesByAddress, deviceCount and listener fields are package-private. Either
 * selectDevice or bindDevice must set address before openSession or getConnector reads it.
 * initialize must succeed before scanning, because startHardwareScan uses the adapter without a
 * null check.
 */
package app.ble.gatt;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD9F_ServerRespondUpdateFirmwareResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;
import com.garvebex.gillii.protocol.terminal.object.BleDevice;
import com.garvebex.gillii.protocol.terminal.object.Power;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙扫描控制器
 */
public class BleScanner {

    /**
     * Callbacks for the scan started by startScan. onScanFinished fires only from stopScan, and
     * only when a scan was running.
     */
    public interface ScanListener {
        void onScanFinished();

        void onDeviceAdded(int position);
    }

    private static BleScanner instance;
    private BluetoothAdapter mBluetoothAdapter;


    /**
     * The index lookups check index against deviceCount rather than devices.size(), so the count
     * must stay equal to the list length.
     */
    List<BleDevice> devices = new ArrayList<>(5);
    Map<String, BleDevice> devicesByAddress = new HashMap<>();
    ScanListener listener;

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new LegacyScanCallback(this);

    private String address;
    private String deviceId;
    private int selectedVersion;

    /**
     * 0 means not fetched yet, -1 means the server answered with an exception, and any other value
     * is the server's version. It is volatile because a pool thread writes it while callers read
     * it.
     */
    private volatile int latestVersion;//更新版本
    private String md5;      //更新版本的MD5
    private String downloadUrl;   //更新版本的 下载地址

    private GattConnection session;
    private DeviceConnector connector;
    private CentralControlDevice centralDevice;
    private boolean connectRequested;
    int deviceCount;

    @TargetApi(21)
    private final ScanCallback scanCallback = new ScanResultCallback(this);

    private List<ScanFilter> scanFilters;
    private ScanSettings scanSettings;

    @TargetApi(21)
    private BleScanner() {
        scanFilters = new ArrayList<>(2);
        scanFilters.add(new ScanFilter.Builder().setDeviceName("KLBOOT").build());
        scanFilters.add(new ScanFilter.Builder().setDeviceName("ZK00").build());
        scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        deviceCount = 0;
    }

    public static BleScanner getInstance() {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the two name filters and the low-latency settings built in the constructor;
     * mBluetoothAdapter must already be set by initialize.
     */
    @TargetApi(21)
    private void startHardwareScan() {
        mBluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
    }

    @TargetApi(21)
    private void stopHardwareScan() {
        // The scanner is only asked to stop while the adapter exists and is enabled.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    public BluetoothAdapter getAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Guarantees at least two Power entries, id 1 and id 2, both off. A list with one entry is
     * cleared and refilled with those two defaults, while a list of three or more is left
     * untouched.
     */
    public CentralControlDevice getCentralDevice() {
        if (centralDevice == null) {
            centralDevice = new HJDevice();
            List<Power> power = new ArrayList<>();
            power.add(new Power(1, false, "浇水"));
            power.add(new Power(2, false, "喷雾"));
            centralDevice.power = power;
        } else {
            List<Power> power = centralDevice.power;
            if (power == null) {
                power = new ArrayList<>();
                centralDevice.power = power;
            }
            if (power.size() < 2) {
                power.clear();
                power.add(new Power(1, false, "浇水"));
                power.add(new Power(2, false, "喷雾"));
            }
        }
        return centralDevice;
    }

    public GattConnection getSession() {
        return session;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns true once any answer is known, including -1. Otherwise it queues a fetch and returns
     * false, so the caller has to ask again later.
     */
    public boolean checkUpdateInfo() {
        if (latestVersion != 0) {
            return true;
        } else {
            ThreadPoolManager.getInstance().addTask(() -> {
                ServerCommand cmd = DeviceCommands.getInstance().updateFirmware();
                if (cmd != null) {
                    if (cmd instanceof CMDFF_ServerException) {
                        latestVersion = -1;
                    } else if (cmd instanceof CMD9F_ServerRespondUpdateFirmwareResult) {
                        CMD9F_ServerRespondUpdateFirmwareResult rs = (CMD9F_ServerRespondUpdateFirmwareResult) cmd;
                        md5 = rs.md5;
                        downloadUrl = rs.downloadUrl;
                        // The version is written last, so a thread that reads a nonzero volatile
                        // latestVersion also sees the md5 and downloadUrl written before it.
                        latestVersion = rs.version;
                    }
                }
            });
            return false;
        }
    }


    public int getDeviceCount() {
        return deviceCount;
    }

    public boolean isSelectedVersionInvalid() {
        return selectedVersion < 0;
    }

    private boolean scanning;

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        // Clearing before the scan starts means positions reported to onDeviceAdded begin from
        // zero.
        devicesByAddress.clear();
        devices.clear();
        deviceCount = 0;
        startHardwareScan();
        scanning = true;
    }

    public void stopScan() {
        // The flag makes onScanFinished fire once per scan; setListener must have been called, or
        // a running scan fails here.
        if (scanning) {
            scanning = false;
            stopHardwareScan();
            listener.onScanFinished();
        }
    }

    public String getDeviceName(String dId) {
        Device device = DeviceListManager.getInstance().findDevice(dId);
        if (device != null) {
            return device.name;
        }
        return null;
    }

    /**
     * With latestVersion 5, version 3 gives true. While latestVersion is 0 or -1, no non-negative
     * version counts as outdated.
     */
    public boolean isOutdated(int version) {
        return version < latestVersion;
    }

    /**
     * Only records the device's address and advertised version for later use; no connection is
     * made.
     */
    public boolean selectDevice(int index) {
        if (index < deviceCount) {
            BleDevice selectedDevice = devices.get(index);
            address = selectedDevice.address;
            selectedVersion = selectedDevice.version;
            return true;
        }
        return false;
    }

    public GattConnection openSession() {
        // An existing session is reused and pointed at the current address instead of being
        // recreated.
        connectRequested = true;
        if (session == null) {
            session = new GattConnection(address);
        } else {
            session.updateAddress(address);
        }
        return session;
    }

    public BleDevice getDevice(int index) {
        if (index < deviceCount) {
            return devices.get(index);
        }
        return null;
    }

    /**
     * Returns the bound address, or null if the index is out of range, the entry is null, or the
     * permission check returns null. On failure centralDevice becomes null, so getCentralDevice
     * later rebuilds the default.
     */
    public String bindDevice(int index) {
        if (index < deviceCount) {
            BleDevice selectedDevice = devices.get(index);
            if (selectedDevice == null) {
                return null;
            }
            String dId = DeviceListManager.getInstance().toDeviceId(selectedDevice.address);
            centralDevice = DeviceCommands.getInstance().checkBleDevicePermission(dId);
            if (centralDevice != null) {
                DeviceListManager.getInstance().putDevice(centralDevice.id, new HJDevice(centralDevice));
                // For example, a device named Yard with advertised name ZK00 gets the display name
                // Yard(ZK00).
                selectedDevice.showName = centralDevice.name+"("+selectedDevice.name+")";
                address = selectedDevice.address;
                deviceId = dId;
                return address;
            }
        }
        return null;
    }

    public BleDevice getDeviceByAddress(String address) {
        // An empty or null address, or one not seen in the current scan, yields null.
        if (!TextUtils.isEmpty(address) && devicesByAddress.containsKey(address)) {
            return devicesByAddress.get(address);
        }
        return null;
    }


    /**
     * Like openSession, it keeps one instance and refreshes its address on every call.
     */
    public DeviceConnector getConnector() {
        if (connector == null) {
            connector = new DeviceConnector(address);
        } else {
            connector.setAddress(address);
        }
        return connector;
    }

    /**
     * Only records longer than 25 bytes are read. Bytes 23 and 24 form the version, byte 25 is the
     * battery, and byte 26 equal to 0x03 sets wayWithLight. A record of exactly 26 bytes gets a
     * version and battery but wayWithLight false; shorter records leave the device unchanged.
     */
    BleDevice parseAdvertisement(BleDevice device, byte[] scanRecord) {
        if (scanRecord != null && scanRecord.length > 25) {
            device.version = CommonUtils.bytesToShort(scanRecord[23], scanRecord[24]);
            device.battery = scanRecord[25];
            device.wayWithLight = scanRecord.length > 26 && scanRecord[26] == 0x03;
        }
        return device;
    }

    /**
     * 设置扫描结果回调函数
     *
     * @param listener 结果回调
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化蓝牙扫描
     *
     * @param context 上下文
     * @return 是否初始化成功
     */
    public boolean initialize(Context context) {
        // The adapter is looked up once and cached; false means the system reported no Bluetooth
        // adapter.
        if (mBluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    public void clearDevices() {
        // Does nothing when no devices were counted.
        if (deviceCount != 0) {
            devices.clear();
            devicesByAddress.clear();
            deviceCount = 0;
        }
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public boolean requestEnableBluetooth(Fragment fragment,int REQUEST_ENABLE_BT) {
        // Needs a prior successful initialize. It returns false after launching the enable
        // request, whose result comes back to the fragment under REQUEST_ENABLE_BT.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            fragment.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return false;
        }
        return true;
    }
}
