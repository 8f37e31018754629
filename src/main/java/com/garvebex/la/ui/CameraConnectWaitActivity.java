/*
 * Runs the phone side of smart connect: the Wi-Fi details go out as a UDP broadcast in rounds
 * while a second socket waits for the camera's answer. onCreate binds the reply socket, sets
 * sending, then starts a Timer running CameraConnectWaitTask every ROUND_PERIOD and posts the
 * timeout and fail tasks on handler. sendPacket sends each round from a new thread, and the
 * listener thread reports to resultHandler as message 1 (bind failed) or 2 (camera found). The
 * volatile flags are how both worker threads are told to stop, and onDestroy clears them, cancels
 * the timer, closes the socket and drops pending handler work.
 */
package com.garvebex.la.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.garvebex.la.R;
import com.landalia.view.DialogManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Timer;

/**
 * Smart connect: the Wi-Fi name, password and security type are broadcast on the LAN in rounds,
 * for a camera waiting in configuration mode. The camera joins that Wi-Fi and answers on
 * replyPort with its id; then the camera gets its password in AddLocalDeviceActivity.
 *
 * Packet sent to sendPort (UDP broadcast): "ssid=<ssid>&pwd=<password>&type=<security type>&ip=<phone ip>",
 * values URL-encoded UTF-8. Reply from the camera: "contactId=<id>&frag=<0 no password yet, 1 has one>".
 */
public class CameraConnectWaitActivity extends BaseActivity {
    /**
     * Where the Wi-Fi packet goes (the LAN broadcast address) and the ports of the exchange.
     */
    public static String sendHost = "255.255.255.255";
    public static int sendPort = 8899;
    public static int replyPort = 9988;
    /**
     * All three are milliseconds counted from onCreate, as Timer.schedule and Handler.postDelayed
     * take them: a round every 10 s, the timeout task at 40 s and the fail task at 110 s.
     */
    static final long ROUND_PERIOD = 10000L;
    static final long SENDING_TIME = 40000L;
    static final long FAIL_TIME = 110000L;

    Context context;
    String ssid;
    String wifiPwd;
    byte type;
    int localIp;
    boolean radarMode;
    boolean wifiSetSuccess = false;
    int sendCount = 0;
    int connectCount = 0;
    DialogManager loadingDialog;

    Handler handler = new Handler(new CameraConnectTimerCallback(this));
    Handler resultHandler = new CameraConnectResultHandler(this);
    private Timer timer;
    private long startTime;
    /**
     * Written on the main thread and read in the send and receive loops on worker threads;
     * volatile makes a cleared flag visible to those loops.
     */
    private volatile boolean sending = false;
    private volatile boolean listening = false;
    private DatagramSocket replySocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_connect_wait);
        context = this;
        Intent intent = getIntent();
        ssid = intent.getStringExtra("ssidname");
        wifiPwd = intent.getStringExtra("wifiPwd");
        type = intent.getByteExtra("type", (byte) 0);
        localIp = intent.getIntExtra("LocalIp", 0);
        radarMode = intent.getBooleanExtra("isNeedSendWifi", false);

        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText(R.string.intelligent_online);
        TextView ssidText = (TextView) findViewById(R.id.tv_wait_ssid);
        ssidText.setText(ssid);

        loadingDialog = new DialogManager(context, getString(R.string.camera_connecting), "", "", "");
        loadingDialog.setDialogType(2);
        loadingDialog.showByType();

        startTime = SystemClock.elapsedRealtime();
        // The reply socket is bound before the first round, which the timer starts at once, so an
        // answer to that round already has a listener.
        startListening();
        // Set before the timer starts, because sendPacket returns at once while sending is false.
        sending = true;
        timer = new Timer();
        timer.schedule(new CameraConnectWaitTask(this), 0, ROUND_PERIOD);
        handler.postDelayed(new CameraConnectTimeoutTask(this), SENDING_TIME);
        handler.postDelayed(new CameraConnectFailTask(this), FAIL_TIME);
    }

    long elapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * One round: the Wi-Fi packet is broadcast a few times on a worker thread.
     */
    void sendPacket() {
        if (!sending) {
            return;
        }
        connectCount++;
        final byte[] data = buildPacket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    DatagramPacket packet = new DatagramPacket(data, data.length,
                            InetAddress.getByName(sendHost), sendPort);
                    // Five sends 200 ms apart make a round last about one second; sending is
                    // checked before each send, so a stop takes effect within one pause.
                    for (int i = 0; i < 5 && sending; i++) {
                        socket.send(packet);
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    // Any failure, such as an unresolvable host or an interrupted sleep, ends only
                    // this round; the next round opens a fresh socket.
                    Log.e("dxsnewTimer", "send failed: " + e);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }).start();
    }

    byte[] buildPacket() {
        String ip = Formatter.formatIpAddress(localIp);
        String text = "ssid=" + encode(ssid) + "&pwd=" + encode(wifiPwd) + "&type=" + type + "&ip=" + ip;
        return text.getBytes(Charset.forName("UTF-8"));
    }

    private static String encode(String value) {
        try {
            // A null extra is sent as an empty value; the empty fallback runs only if UTF-8 were
            // unsupported.
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    void stopSendingPackets() {
        sending = false;
    }

    void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Waits on replyPort for the camera's answer; a port already in use is reported as message 1.
     */
    void startListening() {
        try {
            // Created unbound so that address reuse can be set before bind, letting the port be
            // bound again soon after an earlier socket on it closed.
            replySocket = new DatagramSocket(null);
            replySocket.setReuseAddress(true);
            replySocket.bind(new java.net.InetSocketAddress(replyPort));
        } catch (SocketException e) {
            resultHandler.sendEmptyMessage(1);
            return;
        }
        listening = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                while (listening) {
                    // A new packet each pass restores the full 512-byte length, which receive
                    // shrinks to the size of the last datagram; longer replies are cut.
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        // Blocks until a datagram arrives; closing the socket in stopListening
                        // makes this throw, which is how the thread ends.
                        replySocket.receive(packet);
                    } catch (Exception e) {
                        break;
                    }
                    String text = new String(packet.getData(), 0, packet.getLength(), Charset.forName("UTF-8"));
                    String contactId = null;
                    String frag = null;
                    // Pairs without = or with an empty key are skipped, a repeated key keeps its
                    // last value and values are not URL-decoded: contactId=1234&frag=1 gives
                    // contactId 1234 and frag 1, and a datagram lacking either is ignored.
                    for (String pair : text.trim().split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq <= 0) {
                            continue;
                        }
                        String key = pair.substring(0, eq);
                        if (key.equals("contactId")) {
                            contactId = pair.substring(eq + 1);
                        } else if (key.equals("frag")) {
                            frag = pair.substring(eq + 1);
                        }
                    }
                    if (contactId == null || frag == null) {
                        continue;
                    }
                    String address = packet.getAddress().getHostAddress();
                    Bundle bundle = new Bundle();
                    bundle.putString("contactId", contactId);
                    bundle.putString("frag", frag);
                    bundle.putString("ipFlag", address.substring(address.lastIndexOf('.') + 1));
                    Message message = resultHandler.obtainMessage(2);
                    message.setData(bundle);
                    resultHandler.sendMessage(message);
                    // Only the first complete reply is reported; the socket stays open until
                    // stopListening.
                    listening = false;
                }
            }
        }).start();
    }

    void stopListening() {
        listening = false;
        if (replySocket != null) {
            replySocket.close();
            replySocket = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSendingPackets();
        stopTimer();
        stopListening();
        // Removing every pending callback and message keeps the timeout and fail tasks and any
        // late result from running after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        resultHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
