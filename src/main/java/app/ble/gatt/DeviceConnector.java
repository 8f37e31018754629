/*
 * Drives one BLE peripheral over GATT in one of two modes, chosen by oadMode. In control mode, a
 * random key and encrypted commands go over the fff1 characteristic; in update mode, a firmware
 * image is written in 16-byte blocks. A session begins with connect() (scan) or connect(Context);
 * onConnectionStateChange then starts service discovery once, and onServicesDiscovered picks the
 * characteristics and signals the Listener. For an update, isReady loads the image header,
 * startUpdate writes the identify record and queues pollTask, and writeNextBlock sends blocks one
 * at a time, waiting on writePending. The read, write, change and descriptor callbacks on the GATT
 * callback thread clear writePending.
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

import app.util.AppConstants;

import com.p2p.core.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceConnector extends BluetoothGattCallback {

    boolean reset;
    BluetoothDevice device;
    private BluetoothGatt gatt;
	private BluetoothGattService oadService;
    private BluetoothGattService controlService;
	private BluetoothGattCharacteristic mCharIdentify;
    private BluetoothGattCharacteristic mCharBlock;
    private BluetoothGattCharacteristic controlChar;

    private boolean connected;
    private boolean autoReconnect;
    private boolean servicesDiscovered;

    private boolean oadMode;
    boolean transferring;

    // 写线程挂起状态
    private volatile boolean writePending = false;

    Listener listener;

    private int retryCount;
    String address;

    /**
     * Created once by isKeyWritten and reused afterwards; encryptPacket reads key[0..3], so it
     * must exist before any encrypted command is sent.
     */
    private byte[] key;
    /**
     * Second byte of the MAC address, mixed into every encrypted packet.
     */
    private byte addressByte;
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    private boolean imageLoaded;
    private byte[] imageBytes;
    /**
     * Two bytes of little-endian block index followed by 16 bytes of image data.
     */
    private final byte[] packetBuffer = new byte[18];

    private ImageHeader imageHeader = new ImageHeader();
    private WriteProgress writeProgress = new WriteProgress();

    private int progressPercent;

    private boolean oadReady;

    private Runnable pollTask = new ScanPollLoop(this);
    ScanCallback scanCallback;
    List<ScanFilter> scanFilters;
    ScanSettings scanSettings;

    /**
     * Returns true once imageBytes holds the firmware and imageHeader is filled from it. The
     * header takes the version from bytes 4–5, the length from bytes 6–7 and the uid from bytes
     * 8–11. On first use it downloads and reads the file synchronously on the calling thread,
     * reporting storage and download failures through listener.onError.
     */
    public boolean isReady() {
        if (imageLoaded && imageBytes != null) {
            imageHeader.version = CommonUtils.bytesToShort(imageBytes[5], imageBytes[4]);
            imageHeader.length = CommonUtils.bytesToShort(imageBytes[7], imageBytes[6]);
            // This second assignment replaces the short-based value from the line above, so the
            // int form is what startUpdate and WriteProgress.reset use.
            imageHeader.length = CommonUtils.bytesToInt(imageBytes[7], imageBytes[6]);
            System.arraycopy(imageBytes, 8, imageHeader.uid, 0, 4);
            return true;
        }

        if (!CommonUtils.ensureStorageDir()) {
            if (listener != null) {
                listener.onError("存储不可用，文件下载失败\n");
            }
            return false;
        }
        String path = AppConstants.sensorImagePath;
        if (!downloadImage()){
            if (listener!=null){
                listener.onError("文件下载失败\n");
            }
            return false;
        }
        File imgFile = new File(path);
        boolean readed = readImageFile(imgFile);
        if (!readed) {
            return false;
        }
        imageHeader.version = CommonUtils.bytesToShort(imageBytes[5], imageBytes[4]);
        imageHeader.length = CommonUtils.bytesToShort(imageBytes[7], imageBytes[6]);
        imageHeader.length = CommonUtils.bytesToInt(imageBytes[7], imageBytes[6]);
        System.arraycopy(imageBytes, 8, imageHeader.uid, 0, 4);
        // Setting the flag lets later calls skip the download and only re-parse the cached bytes.
        imageLoaded = true;
        return true;
    }

    private boolean downloadImage(){
        String url = BleScanner.getInstance().getDownloadUrl();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Request request;

        try {
            if (url.startsWith("www")){
                url = "http://"+url;
            }
            Request.Builder builder = new Request.Builder().url(url);
            request = builder.build();
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        FileOutputStream os = null;
        InputStream inputStream = null;
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            inputStream = response.body().byteStream();
            byte[] buf = new byte[2048];
            int len;
            File imgFile = new File(AppConstants.sensorImagePath);
            if (imgFile.exists()) {
                imgFile.delete();
            }
            os = new FileOutputStream(imgFile);
            while ((len = inputStream.read(buf))!=-1){
                os.write(buf,0,len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        } finally {
            try {
                if (inputStream!=null){
                    inputStream.close();
                }
                if (os!=null){
                    os.close();
                }
            } catch (IOException e){}
        }
        return false;
    }

    /**
     * Sizes imageBytes from available() and reads it in one call. The finally block deletes the
     * file on both success and failure, so every isReady that is not cached has to download again.
     */
    private boolean readImageFile(File imgB) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(imgB);
            int dataLen = input.available();
            imageBytes = new byte[dataLen];
            input.read(imageBytes, 0, dataLen);
            input.close();
            input = null;
        } catch (IOException e) {
            if (listener != null) {
                listener.onError("文件加载失败\n");
            }
            return false;
        }finally {
            imgB.delete();
        }
        return true;
    }

    /**
     * Calls the hidden BluetoothGatt.refresh through reflection. Any exception, including a
     * missing method or a null gatt, is swallowed.
     */
    public void refreshGatt() {
        try {
            CommonUtils.logError("Method", "gatt invoke refresh");
            Method localMethod = gatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                localMethod.invoke(gatt);
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Needs a gatt from an earlier connect. It clears writePending so no writer stays blocked,
     * then disconnects and reconnects the same GATT object.
     */
    public boolean startConnect() {
        writePending = false;
        gatt.disconnect();
        return gatt.connect();
    }

    /**
     * BLE
     */
    public interface Listener {
        void onUpdateStatus(int state);
        void onStateChanged(int newState);
        void onConnected();
        void onOadDisabled(boolean done, String error);
        /**
         * writeNextBlock passes 1 with a per-mille value while sending, 0 and 0 when all blocks
         * are done, and 2 and 0 when a write fails or times out.
         */
        void onProgress(int current, int total);
        void onOadEnabled(boolean done, String error);
        void onError(String message);
        void onDisconnected();
    }

    public DeviceConnector(String addr) {
    	address = addr;
        // For an address such as "12:34:56:78:9A:BC", substring(3,5) is "34", so
        // Integer.decode("0X34") gives 52.
        addressByte = Integer.decode("0X" + addr.substring(3,5)).byteValue();// MAC 地址的第二个字节

        // ScanFilter and ScanSettings need API 21, so on older versions only the address fields
        // are set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        scanFilters = new ArrayList<>(1);
        scanFilters.add(new ScanFilter.Builder().setDeviceAddress(addr).build());
        ScanSettings.Builder builder = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        }

        scanSettings = builder.build();
    }

    /**
     * Resolves the device from the adapter and opens GATT with autoConnect false. On API 23+ it
     * passes transport 2, which is TRANSPORT_LE. autoReconnect is set so the next connected state
     * triggers service discovery.
     */
    public boolean connect(Context context) {
        BluetoothAdapter adapter = BleScanner.getInstance().getAdapter();
        device = adapter.getRemoteDevice(address);
        if(device == null){
            return false;
        }
        autoReconnect = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, this, 2);
        } else {
            gatt = device.connectGatt(context, false, this);
        }

        return true;
    }

    /**
     * Reuses the device found by a previous connect and clears servicesDiscovered, so a disconnect
     * before discovery re-arms discovery. device must be non-null.
     */
    public boolean connectKnownDevice(Context context) {
        autoReconnect = true;
        servicesDiscovered = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, this, 2);
        } else {
            gatt = device.connectGatt(context, false, this);
        }
        return true;
    }

    /**
     * 发送初始化命令到 BLE 设备，BLE 8位识别码 0X38
     */
    public boolean isOadSupported() {
        // encryptPacket reads key, so isKeyWritten must have run before this.
        if (controlChar == null) {
            return false;
        }
        // Byte 0 is the plain 0x38 command; encryptPacket fills bytes 1–8.
        byte[] pkt = new byte[9];
        pkt[0] = (byte) 0x38;
        encryptPacket(pkt);
        CommonUtils.logError("INIT_BLE", Arrays.toString(pkt));
        controlChar.setValue(pkt);
        return gatt.writeCharacteristic(controlChar);
    }

    /**
     * 发送 BLE key
     * 0 + key
     */
    public boolean isKeyWritten() {
        // This write needs controlChar from a control-mode service discovery. Without it, setValue
        // fails.
        if (!connected) {
            return false;
        }
        if (key == null) {
            key = new byte[4];
            Random r = new SecureRandom();
            r.nextBytes(key);
        }
        // Layout: byte 0 is 0, bytes 1–4 are the key, and bytes 5–8 stay zero.
        byte[] k = new byte[9];
        k[0] = 0;
        System.arraycopy(key, 0, k, 1, 4);
        controlChar.setValue(k);
        return gatt.writeCharacteristic(controlChar);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReadyToUpdate() {
        return oadReady;
    }
    
    public boolean isUpdating() {
        return transferring;
    }

    public void setOadSupported(boolean oadMode) {
        this.oadMode = oadMode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Needs a thread with a Looper, because new Handler() binds to the calling thread's Looper.
     * device is cleared so the scan callback supplies a fresh one. ScanRetryTask is posted 18
     * seconds after the scan starts.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean connect() {
        BluetoothAdapter localBluetoothAdapter = BleScanner.getInstance().getAdapter();
        if ((localBluetoothAdapter == null) || (!localBluetoothAdapter.isEnabled())) {
            return false;
        }

        device = null;
        Handler handler = new Handler();
        scanCallback = new ScanResultCallback2(this,localBluetoothAdapter,handler);
        BluetoothLeScanner scanner = localBluetoothAdapter.getBluetoothLeScanner();
        scanner.startScan(scanFilters, scanSettings, scanCallback);
        ScanRetryTask retryTask = new ScanRetryTask(this,localBluetoothAdapter,handler);
        handler.postDelayed(retryTask, 18000L);
        return true;
    }

    /**
     * Keeps the gatt object so startConnect can reconnect. close and release drop it.
     */
    public void disconnect() {
        if (gatt != null) {
            connected = false;
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public void release() {
        if (gatt != null) {
        	connected = false;
            gatt.disconnect();
            gatt.close();
            device = null;
            oadService = null;
        	controlService = null;
            gatt = null;
        }
    }

    /**
     * Polls writePending every 10 ms for up to timeout/10 − 1 rounds. For example, 60000 gives at
     * most 5999 checks, about 60 seconds. When the flag clears, it sleeps one more 10 ms and
     * returns true; if the rounds run out, i reaches 0 and it returns false.
     */
    private boolean waitForWrite(int timeout) {
        int i = timeout / 10;
        while (--i > 0) {
            if (!writePending) {
                SystemClock.sleep(10L);
                break;
            }
            SystemClock.sleep(10L);
        }
        return i > 0;
    }

    /**
     * 写下一个固件块
     */
    final void writeNextBlock() {
        boolean written = true;
        
        if (writeProgress.blockIndex < writeProgress.blockCount) {
            packetBuffer[0] = CommonUtils.lowByte(writeProgress.blockIndex);
            packetBuffer[1] = CommonUtils.highByte(writeProgress.blockIndex);
            System.arraycopy(imageBytes, writeProgress.offset, packetBuffer, 2, 16);
            mCharBlock.setValue(packetBuffer);

            // Set before the write so a callback that arrives quickly cannot be missed by
            // waitForWrite.
            writePending = true;

            written = gatt.writeCharacteristic(mCharBlock);
            if (written) {
                writeProgress.blockIndex++;
                writeProgress.offset += 16;
                int progress = writeProgress.blockIndex * 1000 / writeProgress.blockCount;
                if (progressPercent != progress) {
                    progressPercent = progress;
                    if (listener != null) {
                        listener.onProgress(1, progressPercent);
                    }
                }
                if (!waitForWrite(60000)) {
                    transferring = false;
                    CommonUtils.logError("START", "GATT write timeout");
                    written = false;
                }
            } else {
                CommonUtils.logError("START", "writeCharacteristic blocks fail");
                transferring = false;
            }
        } else {
            transferring = false;
            CommonUtils.logError("START", "writeCharacteristic blocks finished");
            if (listener != null) {
                // The 2 s pause runs before the completion callback and only when a listener is
                // set.
                SystemClock.sleep(2000L);
                listener.onProgress(0, 0);
            }
        }

        if (!written && listener != null) {
            listener.onProgress(2, 0);
        }

        if (!transferring) {
            stop();
        }
    }

    /**
     * 判断是否需要重试
     */
    public boolean canRetryConnect() {
    	// retryCount grows when onServicesDiscovered in OAD mode cannot find the service. It
    	// resets to 0 in setAddress and after a 0x38 write, so this allows counts 0 through 3.
    	return retryCount < 4;
    }

    /**
     * 根据 retryCount 的大小调整超时大小
     */
    public int getRetryDelay() {
    	// The first attempt gets 20 s; each later attempt gets 6 s.
    	return retryCount == 0 ? 20000 : 6000;
    }
    
    /**
     * isReady must have filled imageHeader first, because writeProgress.reset derives blockCount
     * from imageHeader.length. The 12-byte identify record holds version and length as low/high
     * byte pairs, then the 4-byte uid, then four zero bytes. Its write result is not checked.
     */
    public void startUpdate() {
        transferring = true;
        byte[] identify = new byte[12];
        identify[0] = CommonUtils.lowByte(imageHeader.version);
        identify[1] = CommonUtils.highByte(imageHeader.version);
        identify[2] = CommonUtils.lowByte(imageHeader.length);
        identify[3] = CommonUtils.highByte(imageHeader.length);
        System.arraycopy(imageHeader.uid, 0, identify, 4, 4);
        mCharIdentify.setValue(identify);
        gatt.writeCharacteristic(mCharIdentify);

        writeProgress.reset();
        ThreadPoolManager.getInstance().addTask(pollTask);
    }

    public void stop() {
        transferring = false;
        writePending = false;
        if (writeProgress.blockIndex == writeProgress.blockCount) {

        } else {

        }
    }

    /**
     * Resets the retry state for a new target. The existing filter list is cleared and refilled in
     * place, so a scan that uses that list sees the new address.
     */
    public void setAddress(String addr) {
    	address = addr;
        addressByte = Integer.decode("0X" + addr.substring(3,5)).byteValue();
    	reset = false;
    	retryCount = 0;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (scanFilters == null) {
            scanFilters = new ArrayList<>(1);
            scanFilters.add(new ScanFilter.Builder().setDeviceAddress(addr).build());
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        } else {
            scanFilters.clear();
            scanFilters.add(new ScanFilter.Builder().setDeviceAddress(addr).build());
        }
    }

    /**
     * Zeroes bytes 1–4, then adds the bytes round-robin into four byte-wide sums that wrap on
     * overflow. In a 9-byte packet, sum 0 gets indices 0, 4 and 8, sum 1 gets 1 and 5, sum 2 gets
     * 2 and 6, and sum 3 gets 3 and 7. The inner increments plus the loop's own i++ make each
     * round consume exactly four bytes.
     */
    private byte[] computeChecksum(byte[] bytes) {
        bytes[1] = 0;
        bytes[2] = 0;
        bytes[3] = 0;
        bytes[4] = 0;
        byte[] checkSum = new byte[4];
        for (int i = 0; i < bytes.length; i++) {
            if (i < bytes.length) {
                checkSum[0] += bytes[i];
                i++;
            }
            if (i < bytes.length) {
                checkSum[1] += bytes[i];
                i++;
            }
            if (i < bytes.length) {
                checkSum[2] += bytes[i];
                i++;
            }
            if (i < bytes.length) {
                checkSum[3] += bytes[i];
            }
        }
        return checkSum;
    }

    /**
     * 加密命令（前1位不加密是命令指令），根据 address、 checkSum、 随机数
     */
    public void encryptPacket(byte[] packet) {
        // The packet must be at least 9 bytes long: four random bytes go into 5–8 before the
        // checksum is taken. Each of bytes 1–4 is its checksum lane plus addressByte plus the
        // matching key byte, and bytes 2–4 also add the previous output byte, so each depends on
        // the one before.
        byte[] appendKey = new byte[4];
        Random random = new Random();
        random.nextBytes(appendKey);
        System.arraycopy(appendKey, 0, packet, 5, appendKey.length);
        byte[] checkSum = computeChecksum(packet);
        packet[1] = (byte)(checkSum[0] + addressByte + key[0]);
        packet[2] = (byte)(checkSum[1] + addressByte + key[1] + packet[1]);
        packet[3] = (byte)(checkSum[2] + addressByte + key[2] + packet[2]);
        packet[4] = (byte)(checkSum[3] + addressByte + key[3] + packet[3]);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        CommonUtils.logError("StateChange", "onCharacteristicChanged = "+ characteristic.getUuid());
        writePending = false;

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        CommonUtils.logError("Read", "onCharacteristicRead = "+ characteristic.getUuid());
        writePending = false;
    }

    /**
     * 写特征完成后清除 writePending；非升级模式下处理初始化命令和 key 的回应
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Clearing writePending here releases waitForWrite after each block write.
        writePending = false;
        if (!oadMode) {
            final byte[] val = characteristic.getValue();
            CommonUtils.logError("onCharacteristicWrite", "init ble " + Arrays.toString(characteristic.getValue()));
            // When the 0x38 command has been written, it waits 1 s, clears the retry count and
            // reports onDisconnected.
            if (val[0] == (byte) 0x38) {
                SystemClock.sleep(1000L);
                retryCount = 0;
                if (listener != null) {
                    listener.onDisconnected();
                }
            } else if (val[0] == 0) {
                // When the key packet has been written, it reports success if the first echoed key
                // byte matches.
                boolean good = val[1] == this.key[0];
                if (good) {
                    if (listener != null) {
                        listener.onOadEnabled(true, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onOadEnabled(false, "key init fail,v != key");
                    }
                }
            }
        }
    }

    /**
     * 根据 oadMode 查找特定 UUID 的服务，以区分是 升级连接、控制 连接
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        CommonUtils.logError("StateChange", "onServicesDiscovered = " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            servicesDiscovered = true;
            oadReady = false;

            // ------- 打印连接设备的所有服務
            List<BluetoothGattService> services = gatt.getServices();
            if (services != null && !services.isEmpty()) {
                for (BluetoothGattService service : services) {
                    CommonUtils.logError("SERVICE", "gatt services uuid : " + service.getUuid().toString());
                }
            }

            // The OAD service's characteristics are taken by position: the first is identify and
            // the second is block. The block characteristic is set to write without response.
            if (oadMode) {
                oadService = gatt.getService(UUID.fromString("f000ffc0-0451-4000-b000-000000000000"));
                if (oadService == null) {
                    retryCount++;
                    if (listener != null) {
                        listener.onOadEnabled(false, "oadService not found");
                    }
                    return;
                } else {
                    List<BluetoothGattCharacteristic> chars = oadService.getCharacteristics();
                    if (chars == null || chars.size() < 2) {
                        if (listener != null) {
                            listener.onOadEnabled(false, "oadService is no avail");
                        }
                        return;
                    }
                    mCharIdentify = chars.get(0);
                    mCharBlock = chars.get(1);
                    mCharBlock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    CommonUtils.logError("CHAR_UUID", "mCharIdentify = " + mCharIdentify.getUuid());
                    CommonUtils.logError("CHAR_UUID", "mCharBlock = " + mCharBlock.getUuid());
                }
                oadReady = true;
                if (listener != null) {
                    listener.onOadEnabled(true, null);
                }
            } else {
                controlService = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
                if (controlService == null) {
                    if (listener != null) {
                        listener.onOadDisabled(false, "connectForUpdate service not found");
                    }
                    return;
                }
                // If fff1 is absent, it falls back to the service's first characteristic.
                controlChar = controlService.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
                if (controlChar == null) {
                    List<BluetoothGattCharacteristic> chars = controlService.getCharacteristics();
                    if (chars == null || chars.isEmpty()) {
                        if (listener != null) {
                            listener.onOadDisabled(false, "control service is no avail");
                        }
                        return;
                    }
                    controlChar = chars.get(0);
                }
                controlChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                // Waits 400 ms on the callback thread before onConnected.
                SystemClock.sleep(400);
                if (listener != null) {
                   listener.onConnected();
                }
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        CommonUtils.logError("StateChange", "onDescriptorRead = " + descriptor.getUuid());
        writePending = false;
    }

    /**
     * app 监听 连接状态的变更，先调用discoverServices，再调用 onServicesDiscovered
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // A newState of 2 is STATE_CONNECTED.
        boolean nowConnected = newState == 2;
        connected = nowConnected;
        CommonUtils.logError("StateChange", "onConnectionStateChange old = " + status);
        CommonUtils.logError("StateChange", "onConnectionStateChange new = " + newState);
        // autoReconnect works as a one-shot latch: discovery runs on the first connected state
        // after connect and is re-armed only by a disconnect before discovery succeeds. If
        // discoverServices fails, it returns early, so onStateChanged is not sent for that
        // connect.
        if (connected && autoReconnect) {
            autoReconnect = false;
            if (!gatt.discoverServices()) {
                if (listener != null) {
                    listener.onOadEnabled(false, "gatt can't discover services");
                }
                return;
            }
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED && !servicesDiscovered ) {
            autoReconnect = true;
        }
        if (listener != null) {
            listener.onStateChanged(newState);
        }
        if (nowConnected) {
            return;
        }
        // Clearing the flag on every non-connected state stops writeNextBlock from waiting out its
        // full timeout.
        writePending = false;
        // 133：GATT 错误
        if (newState == 133 || status == 133) {
            gatt.disconnect();
            gatt.close();
            if (listener != null) {
                listener.onUpdateStatus(1);
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        CommonUtils.logError("StateChange", "onDescriptorWrite = " + descriptor.getUuid());
        writePending = false;
    }

    /**
     * BLE 升级的固块信息
     */
    private class WriteProgress {
        // 偏移量、写入的块数、总块数
        int offset = 0;
        short blockIndex = 0;
        short blockCount = 0;
        int total = 0;

        void reset() {
            total = 0;
            offset = 0;
            blockIndex = 0;
            // The count is the header length divided by 4, while each block advances offset by 16
            // bytes. Because blockIndex is a short, counts above 32767 wrap.
            blockCount = (short)(imageHeader.length / 4);
        }
    }

    /**
     * BLE 升级固件的镜像头信息
     */
    private class ImageHeader {
        short version;
        int length;
        byte[] uid = new byte[4];
    }
}
