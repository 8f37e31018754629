/*
 * Shows the calling screen and, after registering for call events, starts the connection from
 * onCreate. On the P2P route it calls P2PHandler.call directly. On the LAN route it first probes
 * the camera's RTSP port on a background thread and posts 1 or 0 to CallHandler, after which
 * onRtspConnected asks P2P to check the password. Later steps are driven by CallStateReceiver; the
 * hang-up button and a reject both end in finishCall, which hangs up only once.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.p2p.setting.ToastUtil;
import app.p2p.ui.CallDialogs;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * "Connecting" screen of a camera call. type 0 is a video call (then P2pConnectActivity), type 1 a
 * monitor (then MonitorActivity). connectType 0 calls through P2P; connectType 1 reaches the
 * camera on the LAN by RTSP, after its password is checked.
 */
public class CallActivity extends BaseActivity {
    /**
     * Port of the camera's RTSP service on the LAN.
     */
    public static int rtspPort = 554;

    Context context;
    Contact contact;
    String callId;
    String contactId;
    String contactName;
    String password;
    String ipAddress;
    /**
     * Stays empty unless an IP address is given.
     */
    String ipFlag = "";
    /**
     * Always empty here; it is passed as is to P2PHandler.call.
     */
    String pushMessage = "";
    boolean outgoingCall;
    boolean supportOpenDoor;
    int callType;
    int connectType;
    int contactType;
    int audioMode;
    int videoMode = 0;

    /**
     * Receives the probe result, 1 for reachable and 0 for not, on the main thread.
     */
    Handler handler = new CallHandler(this);
    private BroadcastReceiver stateReceiver = new CallStateReceiver(this);
    private boolean receiverRegistered = false;
    /**
     * Set by finishCall so that hanging up and finishing happen only once.
     */
    private boolean ended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_call);
        context = this;

        Intent intent = getIntent();
        contact = (Contact) intent.getSerializableExtra("contact");
        callId = intent.getStringExtra("callId");
        contactName = intent.getStringExtra("contactName");
        password = intent.getStringExtra("password");
        // A missing extra counts as an outgoing call.
        outgoingCall = intent.getBooleanExtra("isOutCall", true);
        callType = intent.getIntExtra("type", 0);
        connectType = intent.getIntExtra("connectType", 0);
        // Falls back to the contact's type, or 0 when no contact was passed.
        contactType = intent.getIntExtra("contactType", contact == null ? 0 : contact.contactType);
        ipAddress = intent.getStringExtra("ipAddress");
        supportOpenDoor = intent.getBooleanExtra("isSurpportOpenDoor", false);
        // Intent values win; the contact only fills a password or name left null.
        if (contact != null) {
            if (password == null) {
                password = contact.contactPassword;
            }
            if (contactName == null) {
                contactName = contact.contactName;
            }
        }
        // The same id is later used by onRtspConnected for the password check.
        contactId = callId;
        // 局域网连接时以IP地址最后一段作为设备标识
        if (!TextUtils.isEmpty(ipAddress)) {
            ipFlag = ipAddress.substring(ipAddress.lastIndexOf(".") + 1);
        }
        // 视频通话双向通话，监控按住对讲
        audioMode = callType == 0 ? 1 : 0;

        TextView nameText = (TextView) findViewById(R.id.call_name);
        // Shows the call id when no name is known.
        nameText.setText(TextUtils.isEmpty(contactName) ? callId : contactName);
        ImageView animView = (ImageView) findViewById(R.id.call_anim);
        AnimationDrawable animation = (AnimationDrawable) animView.getDrawable();
        animView.getViewTreeObserver().addOnPreDrawListener(new CallAnimationStartListener(this, animation));
        findViewById(R.id.reject).setOnClickListener(this);

        // Registered before the call starts so that no early state broadcast is missed.
        registerStateReceiver();
        startCall();
    }

    void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.P2P_ACCEPT");
        filter.addAction("com.yoosee.P2P_READY");
        filter.addAction("com.yoosee.P2P_REJECT");
        filter.addAction("com.yoosee.ACK_RET_CHECK_PASSWORD");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        AppBroadcaster.registerReceiver(context, stateReceiver, filter);
        receiverRegistered = true;
    }

    void startCall() {
        if (connectType == 1) {
            // 先确认局域网内能连上设备的RTSP端口，结果交给CallHandler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Socket socket = new Socket();
                    boolean reachable;
                    try {
                        // Gives up after 3 s; any exception here counts as unreachable.
                        socket.connect(new InetSocketAddress(ipAddress, rtspPort), 3000);
                        reachable = true;
                    } catch (Exception e) {
                        reachable = false;
                    }
                    try {
                        socket.close();
                    } catch (Exception e) {
                        // nothing to release
                    }
                    // Handed to the handler because this runs off the main thread.
                    handler.sendEmptyMessage(reachable ? 1 : 0);
                }
            }).start();
        } else {
            P2PHandler.getInstance().call(NpcCommon.sessionKey, password, outgoingCall, callType,
                    callId, ipFlag, pushMessage, videoMode);
        }
    }

    /**
     * The LAN route is open: the password is checked next, and CallStateReceiver connects on 9997.
     */
    void onRtspConnected() {
        P2PHandler.getInstance().checkPassword(contactId, password);
    }

    /**
     * The other side ended the call, or the screen went off.
     */
    void reject() {
        // After finishCall has run, no further toast is shown.
        if (!ended) {
            ToastUtil.showToast(context, R.string.call_ended);
        }
        finishCall();
    }

    /**
     * Hangs up and closes the screen; runs once.
     */
    void finishCall() {
        if (ended) {
            return;
        }
        // Set before hanging up, so a re-entrant call returns at once.
        ended = true;
        P2PHandler.getInstance().reject();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reject) {
            finishCall();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks for confirmation instead of closing; returning true consumes the key.
            CallDialogs.showEndCallDialog(this, new CallActivityCallback(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears probe results already queued for the handler.
        handler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            receiverRegistered = false;
            AppBroadcaster.unregisterReceiver(context, stateReceiver);
        }
    }
}
