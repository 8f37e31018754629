/*
 * Stand-in for the BLE grow light (a device that cannot be had here). It plays the light's side
 * of the air interface for the app under Robolectric: its advertisement, its GATT services
 * (control service fff0 with command characteristic fff1 and status characteristic fff5; in boot
 * loader mode the OAD service f000ffc0 with identify and block characteristics), status frames
 * computed from the commands it accepted, and the firmware image taken block by block.
 * Own code, written from the app's side of the protocol (app.ble.gatt).
 */
package standin.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * One grow light. A test puts it on the air through Robolectric's Bluetooth shadows: it names the
 * remote device ({@link #getName()}), adds {@link #scanResult} to the LE scanner, and for every
 * new GATT connection adds {@link #services()} as discoverable and hands the connection to
 * {@link #attach}. The light answers the connection and every status read on its own thread,
 * a moment after the call, as a real device does; command writes are taken as they are written.
 */
public class GrowLightPeer {

    static final UUID CONTROL_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID COMMAND_CHAR = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID STATUS_CHAR = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
    static final UUID OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    static final UUID OAD_IDENTIFY_CHAR = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    static final UUID OAD_BLOCK_CHAR = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");

    /** Delay of the light's answers, in real milliseconds. */
    private static final long ANSWER_DELAY = 30;

    private final byte addressByte;
    private final boolean withLight;
    private final Timer radio = new Timer("ble-peer", true);
    volatile Thread radioThread;
    volatile boolean answering;

    private boolean bootLoader;
    private int version;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private BluetoothGattService controlService;
    private BluetoothGattService oadService;

    // nonce (control session) or key (updater) of the last 0x00 frame
    private final byte[] nonce = new byte[4];

    // what the sensors see
    private int temperature = 25;
    private int liquidHeight = 60;
    private int soilMoisture = 45;
    private int battery = 88;

    // what the commands set
    private final boolean[] outputs = new boolean[3];
    private int lowestLevel;
    private final int[] plantParams = new int[2];
    private final int[] intervals = {10, 20, 30};
    private boolean networkOn;

    // firmware image being received
    private int imageVersion;
    private int blockCount;
    private int nextBlock;
    private boolean receivingImage;

    /**
     * @param address   MAC address, e.g. "C8:FD:19:2A:3B:4C"; its second octet keys the checksums
     * @param bootLoader true for a light waiting in its boot loader ("KLBOOT", OAD service only)
     * @param version   firmware version it advertises
     * @param withLight true if the light has the third (light) output
     */
    public GrowLightPeer(String address, boolean bootLoader, int version, boolean withLight) {
        this.addressByte = (byte) Integer.parseInt(address.substring(3, 5), 16);
        this.bootLoader = bootLoader;
        this.version = version;
        this.withLight = withLight;
        radio.schedule(new TimerTask() {
            @Override
            public void run() {
                radioThread = Thread.currentThread();
            }
        }, 0);
    }

    public synchronized String getName() {
        return bootLoader ? "KLBOOT" : "ZK00";
    }

    /**
     * Advertising data: flags, the complete local name, and manufacturer data reaching to byte
     * 26, where bytes 23-24 hold the version (high byte first), 25 the battery and 26 the output
     * set (0x03 with the light output).
     */
    public synchronized byte[] scanRecord() {
        byte[] name = getName().getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[27];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        int m = 5 + name.length;
        record[m] = (byte) (26 - m);
        record[m + 1] = (byte) 0xFF;
        record[m + 2] = 0x0D;
        record[m + 3] = 0x00;
        record[23] = (byte) (version >> 8);
        record[24] = (byte) version;
        record[25] = (byte) battery;
        record[26] = (byte) (withLight ? 0x03 : 0x02);
        return record;
    }

    public ScanResult scanResult(BluetoothDevice device, int rssi) {
        return new ScanResult(device, ScanRecord.parseFromBytes(scanRecord()), rssi,
                SystemClock.elapsedRealtimeNanos());
    }

    /**
     * The services of the firmware now running: the control service, or the OAD service while in
     * the boot loader.
     */
    public synchronized List<BluetoothGattService> services() {
        List<BluetoothGattService> list = new ArrayList<>(1);
        if (bootLoader) {
            if (oadService == null) {
                oadService = new BluetoothGattService(OAD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                oadService.addCharacteristic(new PeerCharacteristic(this, OAD_IDENTIFY_CHAR,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
                oadService.addCharacteristic(new PeerCharacteristic(this, OAD_BLOCK_CHAR,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
            }
            list.add(oadService);
        } else {
            if (controlService == null) {
                controlService = new BluetoothGattService(CONTROL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                controlService.addCharacteristic(new PeerCharacteristic(this, COMMAND_CHAR,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
                PeerCharacteristic statusChar = new PeerCharacteristic(this, STATUS_CHAR, BluetoothGattCharacteristic.PROPERTY_READ);
                controlService.addCharacteristic(statusChar);
            }
            list.add(controlService);
        }
        return list;
    }

    /**
     * A phone opened a GATT connection to the light; the light accepts it.
     */
    public void attach(BluetoothGatt gatt, BluetoothGattCallback callback) {
        synchronized (this) {
            this.gatt = gatt;
            this.callback = callback;
        }
        later(gatt::connect);
    }

    /**
     * Sets what the light's sensors measure (the next status frame reports it).
     */
    public synchronized void setSensors(int temperature, int liquidHeight, int soilMoisture, int battery) {
        this.temperature = temperature;
        this.liquidHeight = liquidHeight;
        this.soilMoisture = soilMoisture;
        this.battery = battery;
    }

    /**
     * The radio link breaks (the phone sees a disconnect).
     */
    public void dropConnection() {
        BluetoothGatt g;
        synchronized (this) {
            g = gatt;
        }
        if (g != null) {
            later(g::disconnect);
        }
    }

    public synchronized boolean isOutputOn(int way) {
        return outputs[way - 1];
    }

    public synchronized boolean isNetworkOn() {
        return networkOn;
    }

    public synchronized int getLowestLevel() {
        return lowestLevel;
    }

    public synchronized int getInterval(int way) {
        return intervals[way - 1];
    }

    public synchronized int[] getPlantParams() {
        return plantParams.clone();
    }

    public synchronized int getVersion() {
        return version;
    }

    public synchronized boolean isBootLoader() {
        return bootLoader;
    }

    /**
     * Status frame of characteristic fff5, one byte each: 0 temperature, 1 unused, 2 liquid
     * height, 3 soil moisture, 4 battery, 5-7 outputs 1-3 (1 = on), 8 lowest liquid height (118 =
     * low-water alarm on), 9-10 plant parameters, 11-13 intervals 1-3 in minutes, 14 network
     * module (1 = on), 15 light frequency (always 0).
     */
    synchronized byte[] statusFrame() {
        byte[] f = new byte[16];
        f[0] = (byte) temperature;
        f[2] = (byte) liquidHeight;
        f[3] = (byte) soilMoisture;
        f[4] = (byte) battery;
        for (int i = 0; i < 3; i++) {
            f[5 + i] = (byte) (outputs[i] ? 1 : 0);
        }
        f[8] = (byte) lowestLevel;
        f[9] = (byte) plantParams[0];
        f[10] = (byte) plantParams[1];
        for (int i = 0; i < 3; i++) {
            f[11 + i] = (byte) intervals[i];
        }
        f[14] = (byte) (networkOn ? 1 : 0);
        return f;
    }

    /**
     * A read of the status characteristic was requested: the light answers it a moment later.
     */
    void readRequested(PeerCharacteristic characteristic) {
        later(() -> {
            BluetoothGatt g;
            BluetoothGattCallback cb;
            synchronized (this) {
                g = gatt;
                cb = callback;
            }
            answering = true;
            try {
                cb.onCharacteristicRead(g, characteristic, BluetoothGatt.GATT_SUCCESS);
            } finally {
                answering = false;
            }
        });
    }

    /**
     * Bytes written to one of the light's characteristics.
     */
    void written(UUID uuid, byte[] value) {
        if (value == null) {
            return;
        }
        if (COMMAND_CHAR.equals(uuid)) {
            command(value.clone());
        } else if (OAD_IDENTIFY_CHAR.equals(uuid)) {
            identify(value.clone());
        } else if (OAD_BLOCK_CHAR.equals(uuid)) {
            block(value.clone());
        }
    }

    private void command(byte[] f) {
        boolean reboot = false;
        synchronized (this) {
            int cmd = f[0] & 0xFF;
            if (cmd == 0x00) {
                System.arraycopy(f, 1, nonce, 0, 4);
                return;
            }
            int length = commandLength(cmd);
            // a frame whose checksum does not match is not for this light: it is ignored
            if (length == 0 || f.length < length || !checksumValid(f, length)) {
                return;
            }
            switch (cmd) {
                case 0x09:
                    if (f[5] >= 1 && f[5] <= (withLight ? 3 : 2)) {
                        outputs[f[5] - 1] = f[6] == 1;
                    }
                    break;
                case 0x37:
                    networkOn = f[5] == 1;
                    break;
                case 0x62:
                    plantParams[0] = f[5];
                    plantParams[1] = f[6];
                    break;
                case 0x64:
                    lowestLevel = f[5];
                    break;
                case 0x6A:
                    if (f[5] >= 1 && f[5] <= 3) {
                        intervals[f[5] - 1] = f[6] & 0xFF;
                    }
                    break;
                case 0x39:
                    reboot = true;
                    break;
                case 0x38:
                    bootLoader = true;
                    version = -1;
                    reboot = true;
                    break;
            }
        }
        if (reboot) {
            dropConnection();
        }
    }

    private static int commandLength(int cmd) {
        switch (cmd) {
            case 0x37:
            case 0x64:
                return 6;
            case 0x09:
            case 0x62:
            case 0x6A:
                return 7;
            case 0x38:
            case 0x39:
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Bytes 1-4 chain the sums of the frame's bytes taken by index modulo 4 (bytes 1-4 counted as
     * zero) with the address byte and the nonce: b1 = s0+A+n0, b2 = s1+A+n1+b1, b3 = s2+A+n2+b2,
     * b4 = s3+A+n3+b3.
     */
    private boolean checksumValid(byte[] f, int length) {
        byte[] sum = new byte[4];
        for (int i = 0; i < length; i++) {
            if (i < 1 || i > 4) {
                sum[i % 4] += f[i];
            }
        }
        byte b1 = (byte) (sum[0] + addressByte + nonce[0]);
        byte b2 = (byte) (sum[1] + addressByte + nonce[1] + b1);
        byte b3 = (byte) (sum[2] + addressByte + nonce[2] + b2);
        byte b4 = (byte) (sum[3] + addressByte + nonce[3] + b3);
        return f[1] == b1 && f[2] == b2 && f[3] == b3 && f[4] == b4;
    }

    /**
     * Image header: version (2 bytes), length in 4-byte words (2 bytes), uid (4 bytes), low byte
     * first.
     */
    private synchronized void identify(byte[] v) {
        if (v.length < 8) {
            return;
        }
        imageVersion = (v[0] & 0xFF) | ((v[1] & 0xFF) << 8);
        int words = (v[2] & 0xFF) | ((v[3] & 0xFF) << 8);
        blockCount = words / 4;
        nextBlock = 0;
        receivingImage = true;
    }

    /**
     * Block: index (2 bytes, low first) and 16 image bytes. Blocks must come in order; after the
     * last one the light runs the new firmware.
     */
    private void block(byte[] v) {
        boolean done;
        synchronized (this) {
            if (!receivingImage || v.length < 18) {
                return;
            }
            int index = (v[0] & 0xFF) | ((v[1] & 0xFF) << 8);
            if (index != nextBlock) {
                return;
            }
            nextBlock++;
            done = nextBlock == blockCount;
            if (done) {
                receivingImage = false;
                version = imageVersion;
                bootLoader = false;
            }
        }
        if (done) {
            dropConnection();
        }
    }

    private void later(Runnable r) {
        radio.schedule(new TimerTask() {
            @Override
            public void run() {
                r.run();
            }
        }, ANSWER_DELAY);
    }
}
