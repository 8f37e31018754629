/*
 * Drives one BLE device over GATT: it connects, finds one service with a write and a read
 * characteristic, and then sends short command frames. Each frame is rebuilt in the shared `frame`
 * buffer, signed by `updateChecksum`, and written. `onCharacteristicWrite` then reads the read
 * characteristic for most commands, and `onCharacteristicRead` checks the reply against the bytes
 * still in `frame`. The `busy` flag allows one command at a time: command methods set it and the
 * callbacks clear it. `startInit` must run after initialization so that `nonce` exists before any
 * checksummed frame is built. Readings go into the shared `CentralControlDevice`, and outcomes go
 * to `GattListener`.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;

import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.Power;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.p2p.core.utils.ThreadPoolManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class GattConnection extends BluetoothGattCallback {
    /**
     * Set from each connection-state callback and cleared by close; sendParams refuses to send
     * while it is false.
     */
    private boolean connected;
    /**
     * True only after the service and both characteristics are found; every command method checks
     * it first.
     */
    private boolean initialized;
    /**
     * Gates the single outstanding GATT operation: command methods store the start result here,
     * and the read, write, notification, descriptor and connection callbacks clear it.
     */
    private boolean busy;
    /**
     * Becomes true on the first successful discovery, even if the service turns out to be missing,
     * so later disconnects no longer re-arm service discovery.
     */
    private boolean servicesFound;
    /**
     * Tells onConnectionStateChange to call discoverServices on the next connect; set by connect
     * and sendCancel, and set again by disconnects that happen before discovery.
     */
    private boolean connectPending;
    /**
     * True only when the link dropped before discovery with a status other than 133; it lets
     * reconnect(false) act.
     */
    private boolean linkLost;
    /**
     * Command byte of the last successful write, or -1 for a plain status read;
     * onCharacteristicRead uses it to choose how to check the reply.
     */
    private byte lastCommand;
    Handler handler;
    /**
     * Taken from byte 14 of status and 0x37 replies and returned by isGprsOn.
     */
    private boolean ready;
    /**
     * Allows one onStatusCode(3) per address when the service or a characteristic is missing;
     * after that, the failure goes to onInitResult; updateAddress resets it.
     */
    private boolean retried;
    GattListener listener;
    private ResultListener resultListener;
    private BluetoothGatt gatt;
    private CentralControlDevice controlDevice;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic readChar;
    private BluetoothGattCharacteristic writeChar;
    BluetoothDevice device;
    String address;

    private List<ScanFilter> scanFilters;
    private ScanSettings scanSettings;
    ScanCallback scanCallback;

    /**
     * Second octet of the address, parsed as hex; for example "12:34:…" gives 0x34. It is added
     * into every checksum byte.
     */
    private byte addressByte;

    /**
     * Four random bytes made by startInit, sent raw in frame bytes 1–4 and then mixed into every
     * later checksum.
     */
    private byte[] nonce;

    /**
     * Nine-byte command buffer reused by every command: byte 0 is the command, bytes 1–4 hold the
     * checksum or nonce, and bytes 5 onward hold the parameters, which the read handler later
     * compares with the reply.
     */
    private byte[] frame;
    /**
     * Number of leading frame bytes covered by the checksum; the whole 9-byte array is written
     * regardless.
     */
    private volatile int frameLength;


    private final int idxZero = 0x00;
    private final int idxOne = 0x01;
    private final int idxTwo = 0x02;
    private final int idxThree = 0x03;
    private final int idxFour = 0x04;
    private final int idxFive = 0x05;
    private final int idxSix = 0x06;
    private final int idxSeven = 0x07;
    private final int idxEight = 0x08;
    private final int idxNine = 0x09;
    private final int idxTen = 0x0a;
    private final int idxEleven = 0x0b;
    private final int idxTwelve = 0x0c;
    private final int idxThirteen = 0x0d;
    private final int idxFourteen = 0x0e;
    private final int idxFifteen = 0x0f;
    /**
     * Base offsets for the per-type checks: reply index = base + type byte stored in frame[5].
     */
    private final int idxTenAlt = idxTen;
    private final int idxFourAlt = idxFour;

    /**
     * address must have at least five characters, or substring throws. On API levels below 21 the
     * scan filter and settings are left null.
     */
    public GattConnection(String address) {
        this.address = address;
        this.addressByte = Integer.decode("0X" + address.substring(3, 5)).byteValue();
        frame = new byte[9];
        controlDevice = BleScanner.getInstance().getCentralDevice();
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        scanFilters = new ArrayList<>(1);
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setDeviceAddress(address)
                .build();
        scanFilters.add(scanFilter);
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= 23) {
            // Sticky matching is set only here; updateAddress builds its settings without it.
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        }
        scanSettings = builder.build();
    }

    /**
     * Signs the current frame and starts the write. The return value only says whether the
     * platform accepted the request; the outcome arrives in onCharacteristicWrite.
     */
    private boolean sendFrame() {
        updateChecksum();
        writeChar.setValue(frame);
        return gatt.writeCharacteristic(writeChar);
    }

    public void requestState() {
        listener.onReady();
    }


    /**
     * Starts a low-latency scan filtered to this address with a BleScanCallback and posts a
     * StopScanTask to run 15 000 ms later. It clears device first. It returns false without
     * scanning when the adapter is missing or off.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean refreshCache() {
        BluetoothAdapter adapter = BleScanner.getInstance().getAdapter();
        if (null == adapter || !adapter.isEnabled()) {
            return false;
        }
        if (null == handler) {
            handler = new Handler();
        }
        device = null;
        scanCallback = new BleScanCallback(this, adapter);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(scanFilters, scanSettings, scanCallback);
        handler.postDelayed(new StopScanTask(this, adapter), 15 * 1000);
        return true;
    }

    public boolean isGprsOn() {
        return ready;
    }

    /**
     * Passes the shared control device to DeviceCommands.reportSensorValue; nothing is sent over
     * GATT.
     */
    public void removeDevice() {
        DeviceCommands.getInstance().reportSensorValue(controlDevice);
    }

    /**
     * Sends command 0x39 with four fresh random bytes in frame[5..8] and frameLength 9.
     * onCharacteristicWrite has no case for 0x39, so busy is released after the write and no
     * read-back follows.
     */
    public boolean restart() {
        if (!initialized || busy) {
            return false;
        }
        frame[idxZero] = 0x39;
        byte[] obvious = new byte[4];
        Random random = new Random();
        random.nextBytes(obvious);
        System.arraycopy(obvious, 0, frame, idxFive, 4);
        frameLength = 9;
        return busy = sendFrame();
    }

    /**
     * Starts a plain read with lastCommand set to -1, so the reply is parsed as a full status
     * record in onCharacteristicRead.
     */
    public boolean syncSensorValue() {
        if (!initialized || busy) {
            return false;
        }
        if (null == readChar) {
            return false;
        }
        lastCommand = -1;
        return busy = gatt.readCharacteristic(readChar);
    }

    /**
     * Only logs and releases busy; incoming notification values are not parsed.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        CommonUtils.logError("StateChange", "onCharacteristicChanged = " + characteristic.getUuid());
        busy = false;
    }

    /**
     * Handles the read that follows a command or syncSensorValue. It clears busy, reports a failed
     * status, and otherwise checks or parses the reply according to lastCommand. "echo" means the
     * device reflected the sent parameter, or, for the status record, that a stored setting
     * changed.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        CommonUtils.logError("CharacteristicRead", "onCharacteristicRead = " + characteristic.getUuid() + " ; status = " + status);

        boolean echo = false;
        boolean powerChanged = false;
        busy = false;
        // Status 133 is reported as code 1 through onStatusCode and is not treated as a read
        // error.
        if (status == 133) {
            listener.onStatusCode(1);
            return;
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            listener.onError("read fail, error code " + status);
            return;
        }
        byte[] data = characteristic.getValue();
        // A null value becomes an empty array, so every hasIndex check below fails instead of
        // throwing.
        if (null == data) {
            data = new byte[0];
        }
        CommonUtils.logError("READ", Arrays.toString(data));
        switch (lastCommand) {
            case -1:
                // The status record needs at least 16 bytes, because index 15 (frequency) is the
                // highest one read.
                if (!hasIndex(data, idxFifteen)) {
                    listener.onError("read fail, data length " + data.length);
                    return;
                }
                // The power list must hold at least two entries; a third is updated only when the
                // list has exactly three. Power states come from bytes 5–7, where 1 means on.
                List<Power> powers = controlDevice.power;
                Power power = powers.get(0);
                if (power.getOn() != (data[idxFive] == 0x01)) {
                    powerChanged = true;
                    power.setOn(data[idxFive] == 0x01);
                }
                power = powers.get(1);
                if (power.getOn() != (data[idxSix] == 0x01)) {
                    powerChanged = true;
                    power.setOn(data[idxSix] == 0x01);
                }
                if (powers.size() == 3) {
                    power = powers.get(2);
                    if (power.getOn() != (data[idxSeven] == 0x01)) {
                        powerChanged = true;
                        power.setOn(data[idxSeven] == 0x01);
                    }
                }
                // Sensor readings are stored as signed bytes and are not counted as changes; only
                // power, the intervals and the lowest liquid height affect the listener flags.
                controlDevice.indoorTemperature = data[idxZero];
                controlDevice.liquidHeight = data[idxTwo];
                controlDevice.soilMoisture = data[idxThree];
                controlDevice.electricQuantity = data[idxFour];
                controlDevice.frequency = CommonUtils.toUnsigned(data[idxFifteen]);
                // Byte 14 holds the flag that isGprsOn returns.
                ready = data[idxFourteen] == 1;
                // Intervals in bytes 11–13 are read unsigned, so 0xFF gives 255 rather than -1.
                int int_interval_temp = CommonUtils.toUnsigned(data[idxEleven]);
                if (controlDevice.interval1 != int_interval_temp) {
                    controlDevice.interval1 = int_interval_temp;
                    echo = true;
                }
                int_interval_temp = CommonUtils.toUnsigned(data[idxTwelve]);
                if (controlDevice.interval2 != int_interval_temp) {
                    controlDevice.interval2 = int_interval_temp;
                    echo = true;

                }
                int_interval_temp = CommonUtils.toUnsigned(data[idxThirteen]);
                if (controlDevice.interval3 != int_interval_temp) {
                    controlDevice.interval3 = int_interval_temp;
                    echo = true;
                }
                if (controlDevice.lowestLiquidHeight != data[idxEight]) {
                    controlDevice.lowestLiquidHeight = data[idxEight];
                    echo = true;
                }
                // Flags are passed as 1 or 0; a reply with only sensor changes reports (0, 0).
                listener.onValuesUpdated(powerChanged ? 1 : 0, echo ? 1 : 0);
                break;
            // Reply to setGprs: byte 14 refreshes ready, and the echo holds when it equals the
            // sent on/off byte in frame[5].
            case 0x37:
                if (hasIndex(data, idxFourteen)) {
                    ready = data[idxFourteen] == 0x01;
                    if (frame[idxFive] == data[idxFourteen]) {
                        echo = true;
                    }
                }
                listener.onItemResult(0x37, echo);
                break;
            // Reply to sendParams: both bytes must come back at indexes 9 and 10. The result goes
            // only to resultListener and is dropped when that is null.
            case 0x62:
                if (hasIndex(data, idxTen) && frame[idxFive] == data[idxNine] && frame[idxSix] == data[idxTen]) {
                    echo = true;
                }
                if (null != resultListener) {
                    resultListener.onResult(echo);
                }
                break;
            // Reply to setPower: the state sits at 4 + type. For example, type 2 with on=true
            // needs data[6] == 1. A negative type byte fails hasIndex.
            case 0x09:
                if (hasIndex(data, idxFourAlt + frame[idxFive]) && frame[idxSix] == data[idxFourAlt + frame[idxFive]]) {
                    echo = true;
                }
                if (!echo) {
                    listener.onPairResult(-1, 0);
                    return;
                }
                // The success result carries the sent type and state, not values read from the
                // reply.
                listener.onPairResult(frame[idxFive], frame[idxSix]);
                return;
            // Reply to setLowLevelAlarm: data[8] must equal the sent level, which is then stored
            // as lowestLiquidHeight.
            case 0x64:
                if (hasIndex(data, idxEight) && frame[idxFive] == data[idxEight]) {
                    echo = true;
                }
                if (echo) {
                    controlDevice.lowestLiquidHeight = data[idxEight];
                }
                listener.onItemResult(0x64, echo);
                break;
            // Reply to setIntervals: the value sits at 10 + type, so type 1 checks data[11], the
            // same slot the status record reads as interval1.
            case 0x6A:
                if (hasIndex(data, idxTenAlt + frame[idxFive]) && frame[idxSix] == data[idxTenAlt + frame[idxFive]]) {
                    echo = true;
                }
                // On a match, all three intervals are refreshed from the reply, not only the one
                // that was set.
                if (echo && hasIndex(data, idxThirteen)) {
                    controlDevice.interval1 = CommonUtils.toUnsigned(data[idxEleven]);
                    controlDevice.interval2 = CommonUtils.toUnsigned(data[idxTwelve]);
                    controlDevice.interval3 = CommonUtils.toUnsigned(data[idxThirteen]);
                }
                listener.onItemResult(0x6A, echo);
                break;
            // This case needs frame[5] to equal data[15]. It then stores frequency and light from
            // frame[5] and frame[6] as signed bytes.
            case 0x6B:
                if (hasIndex(data, idxFifteen) && frame[idxFive] == data[idxFifteen]) {
                    echo = true;
                }
                if (echo) {
                    controlDevice.frequency = frame[idxFive];
                    controlDevice.light = frame[idxSix];
                }
                listener.onItemResult(0x6B, echo);
                break;
        }

    }

    /**
     * Bounds test used before every reply index; it also rejects negative indexes made from a
     * negative type byte.
     */
    private static boolean hasIndex(byte[] data, int index) {
        return index >= 0 && index < data.length;
    }

    /**
     * After a successful write, it records the command byte from the written value. Commands 0x09,
     * 0x37, 0x62, 0x64 and 0x6A keep busy set and start the verifying read; every other command
     * releases busy at once.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        CommonUtils.logError("CharacteristicWrite", "onCharacteristicWrite status " + status);

        if (status == 133) {
            busy = false;
            listener.onStatusCode(1);
            return;
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            busy = false;
            listener.onError("write fail, error code " + status);
            return;
        }
        byte[] data = characteristic.getValue();
        lastCommand = data[idxZero];
        CommonUtils.logError("WRITE", Arrays.toString(data));
        switch (lastCommand) {
            // The 0x00 nonce frame from startInit counts as done once written; it has no
            // read-back.
            case 0x00:
                busy = false;
                listener.onItemResult(0x00, true);
                return;
            case 0x09:
            case 0x37:
            case 0x62:
            case 0x64:
            case 0x6A:
                // Blocks the callback thread for one second before reading, so the device has time
                // to update the read characteristic. If the read cannot start, busy is released
                // and onError is raised.
                SystemClock.sleep(1000L);
                if (!gatt.readCharacteristic(readChar)) {
                    busy = false;
                    listener.onError("read character error , command " + lastCommand);
                }
                return;
        }
        busy = false;
    }

    /**
     * Clears linkLost on every callback, and on the first connect after connect or sendCancel it
     * starts service discovery. If discoverServices refuses, connectPending is restored and
     * onInitResult(false) is sent. It always clears busy after notifying onStateChanged.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        linkLost = false;
        connected = newState == BluetoothProfile.STATE_CONNECTED;

        CommonUtils.logError("StateChange", "onConnectionStateChange old = " + status);
        CommonUtils.logError("StateChange", "onConnectionStateChange new = " + newState);

        if (connected && connectPending) {
            connectPending = false;
            CommonUtils.logError("discoverServices", "discoverServices  ");
            if (!gatt.discoverServices()) {
                connectPending = true;
                listener.onInitResult(false, "设备不可用，无法搜索服务");
                return;
            }
        }
        // A disconnect before discovery re-arms discovery for the next connect; linkLost is set
        // only when the status is not 133.
        if (newState == BluetoothProfile.STATE_DISCONNECTED && !servicesFound) {
            // 服务尚未发现时断开，下次连上后重新搜索服务
            connectPending = true;
            if (status != 133) {
                linkLost = true;
            }
        }

        listener.onStateChanged(newState);
        busy = false;
        // While connected, status codes are not forwarded.
        if (connected) {
            return;
        }

        // When not connected, a status of 0x87, 0x08 or 133, or a new state of 133, is reported as
        // code 1.
        if (status == 0x87 || status == 0x08 || status == 133 || newState == 133) {
            listener.onStatusCode(1);
        }
    }

    /**
     * Both descriptor callbacks only log and release busy.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        CommonUtils.logError("DescriptorRead", "onDescriptorRead = " + descriptor.getUuid());

        busy = false;
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        CommonUtils.logError("DescriptorWrite", "onDescriptorWrite = " + descriptor.getUuid());

        busy = false;
    }

    /**
     * On success, it looks up the fixed service, then the write and read characteristics. The
     * first missing piece for an address raises onStatusCode(3), and a later one raises
     * onInitResult(false). Only when all three are found does it set the write type to
     * no-response, mark the connection initialized and report success.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        CommonUtils.logError("ServicesDiscovered", "onServicesDiscovered = " + status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            servicesFound = true;
            gattService = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
            if (null == gattService) {
                if (!retried) {
                    listener.onStatusCode(3);
                    retried = true;
                } else {
                    listener.onInitResult(false, "设备不可用，找不到到服务");
                }
                return;
            }

            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()
            ) {
                CommonUtils.logError("BLUE_CHAR", characteristic.getUuid().toString());
            }

            writeChar = gattService.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
            readChar = gattService.getCharacteristic(UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb"));

            // 如果上面的两个[特征]有一个找不到，不能允许其他操作
            if (null == writeChar) {
                if (!retried) {
                    listener.onStatusCode(3);
                    retried = true;
                } else {
                    listener.onInitResult(false, "设备不可用，找不到写入特征");
                }
                return;
            }

            if (null == readChar) {
                if (!retried) {
                    listener.onStatusCode(3);
                    retried = true;
                } else {
                    listener.onInitResult(false, "设备不可用，找不到读取特征");
                }
                return;
            }

            writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            initialized = true;
            listener.onInitResult(true, null);
        } else {
            // A failed discovery is reported only when the characteristics were not already found
            // on an earlier pass.
            if (writeChar == null || readChar == null) {
                listener.onInitResult(false, "设备不可用，搜索服务异常");
            }
        }
    }

    /**
     * Restarts the link with disconnect then connect on the same BluetoothGatt. It acts when
     * forced, or when linkLost marks a drop before discovery, and only if a gatt exists.
     */
    public void reconnect(boolean onlyConnected) {
        if ((onlyConnected || linkLost) && (gatt != null)) {

            busy = false;
            gatt.disconnect();
            gatt.connect();
        }
    }


    /**
     * Resets the state flags and disconnects and closes the gatt. It also cancels every pending
     * handler task, including the delayed StopScanTask, and stops any scan started by
     * refreshCache. Setting gatt to null makes later reconnect and disconnect calls no-ops.
     */
    public void close() {
        if (gatt != null) {
            connected = false;
            initialized = false;
            gatt.disconnect();
            gatt.close();
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            if (null != scanCallback && Build.VERSION.SDK_INT >= 21) {
                BluetoothAdapter adapter = BleScanner.getInstance().getAdapter();
                if (null != adapter && adapter.isEnabled()) {
                    adapter.getBluetoothLeScanner().stopScan(scanCallback);
                }
            }
            gatt = null;
        }
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Writes command 0x00 carrying the nonce in bytes 1–4 without a checksum. It neither checks
     * nor sets busy. It must run before any checksummed command, because updateChecksum reads
     * nonce.
     */
    public boolean startInit() {
        if (!initialized) {
            return false;
        }
        frame[idxZero] = 0x00;
        nonce = new byte[4];
        Random random = new Random();
        random.nextBytes(nonce);
        frame[idxOne] = nonce[0];
        frame[idxTwo] = nonce[1];
        frame[idxThree] = nonce[2];
        frame[idxFour] = nonce[3];
        writeChar.setValue(frame);
        return gatt.writeCharacteristic(writeChar);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Re-targets this object at a new address: it resets the retry allowance, re-derives
     * addressByte, and rebuilds the single address scan filter. Settings are created here only
     * when none exist yet, on API 21 or higher.
     */
    public void updateAddress(String address) {
        retried = false;
        this.address = address;
        this.addressByte = Integer.decode("0X" + address.substring(3, 5)).byteValue();
        controlDevice = BleScanner.getInstance().getCentralDevice();
        ScanFilter scanFilter;
        if (Build.VERSION.SDK_INT < 21) {
            return;
        } else if (scanFilters == null) {
            scanFilters = new ArrayList<>(1);
            scanFilter = new ScanFilter.Builder()
                    .setDeviceAddress(address)
                    .build();
            scanFilters.add(scanFilter);
            scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
        } else {
            scanFilters.clear();
            scanFilter = new ScanFilter.Builder()
                    .setDeviceAddress(address)
                    .build();
            scanFilters.add(scanFilter);
        }
    }

    /**
     * type selects the interval and is echoed at 10 + type in the reply; time is truncated to one
     * byte.
     */
    public boolean setIntervals(int type, int time) {
        if (!initialized || busy) {
            return false;
        }
        frame[idxZero] = 0x6a;
        frame[idxFive] = (byte) type;
        frame[idxSix] = (byte) time;
        frameLength = 7;
        return busy = sendFrame();
    }

    /**
     * Sets the initialized flag that gates every command method.
     */
    public void setReady(boolean data) {
        this.initialized = data;
    }

    /**
     * Reports strategy type 1 with the single level on a background task.
     */
    public void pushSingle(String  deviceId, final int level) {
        ThreadPoolManager.getInstance().addTask(() -> {
            DeviceCommands deviceCommands = DeviceCommands.getInstance();
            deviceCommands.reportBleStrategy(deviceId, 1, new int[]{level});
        });
    }

    /**
     * The array order is lower then upper, the reverse of the parameter order.
     */
    public void updateInterval(String  deviceId, final int upper, final int lower) {
        ThreadPoolManager.getInstance().addTask(() -> {
            DeviceCommands deviceCommands = DeviceCommands.getInstance();
            deviceCommands.reportBleStrategy(deviceId, 2, new int[]{lower, upper});
        });
    }

    /**
     * Starts a direct (non-auto) connection, forcing LE transport on API 23 or higher. It arms
     * service discovery and returns false only when the adapter gives no device.
     */
    public boolean connect(Context context) {
        device = BleScanner.getInstance().getAdapter().getRemoteDevice(address);
        if (null == device) {
            return false;
        }
        connectPending = true;
        servicesFound = false;
        if (Build.VERSION.SDK_INT >= 23) {
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, this);
        }
        return true;
    }

    /**
     * Queues a PushTask that carries this connection, the device id and the value.
     */
    public void updateLowLevelAlarm(String  deviceId, final int device_cmd_report_ble_strategy) {
        ThreadPoolManager.getInstance().addTask(new PushTask(this, deviceId, device_cmd_report_ble_strategy));
    }

    /**
     * Calls the public no-argument method named refresh on the gatt's runtime class by reflection.
     * Every exception is swallowed, including the one thrown when gatt is null or the method is
     * absent.
     */
    public void refreshGattCache() {
        try {
            CommonUtils.logError("Method", "gatt invoke refresh");
            Method localMethod = gatt.getClass().getMethod("refresh");
            if (localMethod != null)
                localMethod.invoke(gatt);
        } catch (Exception e) {
            // Nothing to do
        }
    }

    /**
     * Drops the current gatt and opens a fresh connection to the stored device, which connect or a
     * scan must have set. It clears busy and re-arms service discovery first.
     */
    public boolean sendCancel(Context context) {
        busy = false;
        if (null != gatt) {
            gatt.disconnect();
            gatt.close();
        }
        connectPending = true;
        servicesFound = false;
        if (Build.VERSION.SDK_INT >= 23) {
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, this);
        }
        return true;
    }

    public void setListener(GattListener listener) {
        this.listener = listener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * This is the only command that also requires an active connection. Both values are truncated
     * to bytes and must come back at reply indexes 9 and 10.
     */
    public boolean sendParams(int startVal, int endVal) {
        if (!initialized || busy || !connected) {
            return false;
        }
        frame[idxZero] = 0x62;
        frame[idxFive] = (byte) startVal;
        frame[idxSix] = (byte) endVal;
        frameLength = 7;
        return busy = sendFrame();
    }

    /**
     * Frame length 6 covers the command and the level; the level must come back at reply index 8.
     */
    public boolean setLowLevelAlarm(int startVal) {
        if (!initialized || busy) {
            return false;
        }
        frame[idxZero] = 0x64;
        frame[idxFive] = (byte) startVal;
        frameLength = 6;
        return busy = sendFrame();
    }

    /**
     * type is the power channel and also the offset of its echo in the reply (4 + type); on is
     * sent as 1 or 0.
     */
    public boolean setPower(int type, boolean on) {
        if (!initialized || busy) {
            return false;
        }
        frame[idxZero] = 0x09;
        frame[idxFive] = (byte) type;
        frame[idxSix] = (byte) (on ? 1 : 0);
        frameLength = 7;
        return busy = sendFrame();
    }

    /**
     * The sent on/off byte is compared with reply byte 14.
     */
    public boolean setGprs(boolean on) {
        if (!initialized || busy) {
            return false;
        }
        frame[idxZero] = 0x37;
        frame[idxFive] = (byte) (on ? 1 : 0);
        frameLength = 6;
        return busy = sendFrame();
    }

    /**
     * Chains the four checksum bytes: each is a partial sum plus addressByte plus a nonce byte
     * plus the previous checksum byte, all wrapping in byte arithmetic. For example, with sum
     * 0x62, addressByte 0x10 and nonce byte 0x01, frame[1] is 0x73, and that value is then added
     * into frame[2].
     */
    public void updateChecksum() {
        byte[] preSum = computeChecksum(frame);
        byte sumZero = preSum[0];
        byte sumOne = preSum[1];
        byte sumTwo = preSum[2];
        byte sumThree = preSum[3];
        frame[idxOne] = (byte) (sumZero + addressByte + nonce[0]);
        frame[idxTwo] = (byte) (sumOne + addressByte + nonce[1] + frame[idxOne]);
        frame[idxThree] = (byte) (sumTwo + addressByte + nonce[2] + frame[idxTwo]);
        frame[idxFour] = (byte) (sumThree + addressByte + nonce[3] + frame[idxThree]);
    }

    /**
     * Zeroes bytes 1–4, then adds the first frameLength bytes into four sums in round-robin order,
     * where byte i goes to sum i mod 4.
     */
    private byte[] computeChecksum(byte[] data) {
        data[idxFour] = 0;
        data[idxThree] = 0;
        data[idxTwo] = 0;
        data[idxOne] = 0;
        byte[] preSum = new byte[4];
        int i = 0;
        int length = frameLength;
        // Each loop pass consumes four bytes: the three inner increments plus the loop's own. With
        // frameLength 7, the sums are frame[0]+frame[4], frame[1]+frame[5], frame[2]+frame[6] and
        // frame[3]; with bytes 1–4 zeroed, that is frame[0], frame[5], frame[6] and 0.
        for (; i < length; i++) {
            if (i < length) {
                preSum[0] += data[i];
                i++;
            }
            if (i < length) {
                preSum[1] += data[i];
                i++;
            }
            if (i < length) {
                preSum[2] += data[i];
                i++;
            }
            if (i < length) {
                preSum[3] += data[i];
            }
        }
        return preSum;
    }

    /**
     * Receives every outcome of this connection; callbacks arrive on the GATT callback thread.
     */
    public interface GattListener {
        void onStateChanged(int newState);

        void onInitResult(boolean success, String errorMessage);

        void onError(String errorMessage);

        void onReady();

        void onItemResult(int type, boolean echo);

        void onValuesUpdated(int powerChanged, int valuesChanged);

        void onStatusCode(int code);

        void onPairResult(int address, int channel);
    }

    /**
     * Separate receiver used only for the sendParams (0x62) verification.
     */
    public interface ResultListener {
        void onResult(boolean echo);
    }
}
