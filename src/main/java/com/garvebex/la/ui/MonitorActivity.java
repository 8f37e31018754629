/*
 * Live view of one camera whose id and password come in the intent. onCreate sets up the views and
 * their listeners, registers MonitorReceiver for hang-up, incoming-call, password-check and
 * audio-type broadcasts, and runs MonitorMuteTask one second later. Switching cameras goes through
 * onNewDeviceCalling, switchDevice and verifyPassword, then the receiver's reply, startSwitch and
 * ContactLoginThread, with pendingContact and switchPending shared along that path. hangUp sends
 * the P2P reject at most once, and onDestroy undoes the registration, the monitored device id and
 * the audio changes.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.event.EventNotifier;
import app.p2p.setting.SettingCallback;
import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.landalia.view.DialogManager;
import com.landalia.view.VerticalSeekBar;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

/**
 * Live view of a camera: hold to talk, speaker on/off, focus, door unlock and a control panel. A
 * call from another camera while watching can be switched to after its password is checked.
 */
public class MonitorActivity extends BaseActivity {
    /**
     * Milliseconds between onCreate and the MonitorMuteTask run.
     */
    static final long AUDIO_START_DELAY = 1000L;

    Context context;
    String contactId;
    String password;
    boolean supportOpenDoor;

    P2PView pView;
    View controlBar;
    ImageView talkButton;
    ImageView talkView;
    ImageView toggleButton;
    TextView sdView;
    View menuPanel;
    View maskView;
    View unlockView;
    VerticalSeekBar focusBar;

    /**
     * Audio type reported by the camera; 1 hides the talk button and keeps the microphone open.
     */
    int audioType = 0;
    boolean panelShown = false;
    /**
     * Set by a speaker tap made before audio started, so that tap is not lost.
     */
    boolean togglePending = false;
    /**
     * Becomes true on the first setMute call; until then toggleSpeaker only records the request.
     */
    boolean audioStarted = false;
    boolean speakerMuted = false;
    DialogManager dialog;
    Contact pendingContact;
    boolean switchPending = false;

    Handler callHandler = new Handler(new CallStartHandler(this));
    Handler orientationHandler = new Handler(new OrientationHandlerCallback(this));
    Handler handler = new Handler();
    private BroadcastReceiver receiver = new MonitorReceiver(this);
    private boolean receiverRegistered = false;
    /**
     * Limits P2P reject to a single call and tells MonitorReceiver that the ending was asked for
     * here.
     */
    boolean hungUp = false;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_monitor);
        context = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Intent intent = getIntent();
        contactId = intent.getStringExtra("callId");
        password = intent.getStringExtra("password");
        supportOpenDoor = intent.getBooleanExtra("isSurpportOpenDoor", false);

        initViews();
        registerMonitorReceiver();
        // The monitored id is published to SettingCallback and reset to an empty string in
        // onDestroy.
        SettingCallback.setMonitorDeviceId(contactId);
        // 声音通道建立后先关闭麦克风，再补做等待中的扬声器切换
        handler.postDelayed(new MonitorMuteTask(this), AUDIO_START_DELAY);
    }

    void initViews() {
        pView = (P2PView) findViewById(R.id.pView);
        controlBar = findViewById(R.id.control_bar);
        talkButton = (ImageView) findViewById(R.id.talk);
        talkView = (ImageView) findViewById(R.id.talk_anim);
        toggleButton = (ImageView) findViewById(R.id.sound_toggle);
        sdView = (TextView) findViewById(R.id.control_panel);
        menuPanel = findViewById(R.id.menu_panel);
        maskView = findViewById(R.id.mask);
        unlockView = findViewById(R.id.unlock);
        focusBar = (VerticalSeekBar) findViewById(R.id.focus_bar);

        pView.setOnTouchListener(new EventNotifier(context, new MonitorCallback(this)));
        talkButton.setOnTouchListener(new AudioTouchListener(this));
        AnimationDrawable talking = (AnimationDrawable) talkView.getDrawable();
        talkView.getViewTreeObserver().addOnPreDrawListener(new AnimationStartListener(this, talking));
        toggleButton.setOnClickListener(this);
        sdView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        unlockView.setOnClickListener(this);
        findViewById(R.id.hungup).setOnClickListener(this);
        // Focus runs from 0 to 10 and starts in the middle, at 5.
        focusBar.setMax(10);
        focusBar.setProgress(5);
        focusBar.setSeeckListen(new FocusSeekBarListener(this));
        // Run last, once supportOpenDoor and every view are set.
        refreshControls();
    }

    void registerMonitorReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.P2P_REJECT");
        filter.addAction("com.yoosee.MONITOR_NEWDEVICEALARMING");
        filter.addAction("com.yoosee.ACK_RET_CHECK_PASSWORD");
        filter.addAction("com.yoosee.RET_GET_AUDIO_DEVICE_TYPE");
        AppBroadcaster.registerReceiver(context, receiver, filter);
        receiverRegistered = true;
    }

    /**
     * Brings the buttons in line with the current state.
     */
    void refreshControls() {
        toggleButton.setImageResource(speakerMuted ? R.drawable.ic_sound_off : R.drawable.ic_sound_on);
        // Full duplex (type 1) has no hold-to-talk button, and the door button appears only when
        // the intent says the camera supports it.
        talkButton.setVisibility(audioType == 1 ? View.GONE : View.VISIBLE);
        unlockView.setVisibility(supportOpenDoor ? View.VISIBLE : View.GONE);
    }

    /**
     * Before talking the audio goes to the communication mode on the loudspeaker.
     */
    void prepareTalk() {
        // Communication mode and the loudspeaker suit two-way voice; onDestroy sets MODE_NORMAL
        // back.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Mutes or opens the phone's microphone, which carries the voice sent to the camera.
     */
    void setMute(boolean mute) {
        audioManager.setMicrophoneMute(mute);
        // Any call, muting or not, marks audio as started, so later speaker taps act at once.
        audioStarted = true;
    }

    void toggleSpeaker() {
        // A tap before the first setMute sets togglePending and leaves speakerMuted false; after
        // it, each tap flips speakerMuted, the mute of STREAM_MUSIC and then the icon.
        if (!audioStarted) {
            togglePending = true;
            return;
        }
        speakerMuted = !speakerMuted;
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, speakerMuted);
        refreshControls();
    }

    /**
     * A tap on the video shows or hides the controls.
     */
    void handleEvent() {
        // An open panel is faded out first, then the control bar flips between shown and gone.
        if (panelShown) {
            hidePanel();
        }
        controlBar.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void showPanel() {
        // panelShown turns true at once, before the fade-in ends, so a quick second tap on the
        // panel button hides it.
        panelShown = true;
        menuPanel.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        sdView.setBackgroundResource(R.drawable.sd_backgroud_p);
        Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        anim.setAnimationListener(new MonitorAnimationListener(this));
        menuPanel.startAnimation(anim);
    }

    void hidePanel() {
        // panelShown is not changed here; MonitorFadeListener receives the end of the fade.
        Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        anim.setAnimationListener(new MonitorFadeListener(this));
        menuPanel.startAnimation(anim);
    }

    /**
     * Another camera calls: after confirming, its stored password is checked before switching.
     */
    void onNewDeviceCalling(String callingId) {
        Contact calling = ContactStore.getInstance().findContact(callingId);
        // An id not in the store is shown as it is in the question.
        String name = calling == null ? callingId : calling.contactName;
        DialogManager ask = new DialogManager(context, name + getString(R.string.device_calling),
                getString(R.string.switch_to_device), getString(R.string.ok), getString(R.string.cancel));
        // MonitorCallback2 is given the caller's id for the confirmed case.
        ask.setConfirmCallback(new MonitorCallback2(this, callingId));
        ask.showNormalDialog();
    }

    /**
     * Switches to the camera with this id, if it is in the list.
     */
    void switchDevice(String id) {
        Contact calling = ContactStore.getInstance().findContact(id);
        if (calling == null) {
            ToastUtil.showToast(context, R.string.device_not_found);
            return;
        }
        // pendingContact must be set first, since verifyPassword returns without it and the
        // receiver reads it.
        pendingContact = calling;
        verifyPassword(calling.contactPassword);
    }

    /**
     * Checks the password of the camera to switch to; MonitorReceiver goes on with the reply.
     */
    void verifyPassword(String pwd) {
        if (pendingContact == null) {
            return;
        }
        dialog = new DialogManager(context, getString(R.string.verification), "", "", "");
        dialog.setDialogType(2);
        dialog.showByType();
        // switchPending lets the receiver act on the password reply and keeps a P2P reject from
        // closing the screen; dialog is kept in a field so the receiver can dismiss it.
        switchPending = true;
        P2PHandler.getInstance().checkPassword(pendingContact.contactId, pwd);
    }

    /**
     * The password was accepted: the current view is hung up, and ContactLoginThread calls the new
     * camera once the connection is released.
     */
    void startSwitch() {
        // switchPending is cleared first; hangUp then sets hungUp, which keeps the coming P2P
        // reject from closing the screen.
        switchPending = false;
        hangUp();
        new ContactLoginThread(this, pendingContact).start();
    }

    void hangUp() {
        // Only the first call sends the reject, whether it comes from the button, the back key,
        // the receiver or startSwitch.
        if (!hungUp) {
            hungUp = true;
            P2PHandler.getInstance().reject();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sound_toggle:
                toggleSpeaker();
                break;
            case R.id.control_panel:
                if (panelShown) {
                    hidePanel();
                } else {
                    showPanel();
                }
                break;
            case R.id.mask:
                hidePanel();
                break;
            case R.id.unlock:
                // The unlock goes through a confirmation dialog whose confirm callback is
                // MonitorUnlockListener.
                DialogManager unlockDialog = new DialogManager(context, getString(R.string.unlock),
                        getString(R.string.unlock_prompt), getString(R.string.ok), getString(R.string.cancel));
                unlockDialog.setConfirmCallback(new MonitorUnlockListener(this));
                unlockDialog.showNormalDialog();
                break;
            case R.id.hungup:
                hangUp();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout changes for the new orientation are left to orientationHandler as message 0.
        orientationHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back behaves like the hang-up button.
            hangUp();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        orientationHandler.removeCallbacksAndMessages(null);
        // The flag keeps the receiver from being unregistered twice.
        if (receiverRegistered) {
            receiverRegistered = false;
            AppBroadcaster.unregisterReceiver(context, receiver);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        SettingCallback.setMonitorDeviceId("");
        // Muting STREAM_MUSIC applies to the whole device, so it is undone here, along with the
        // microphone mute and the communication mode.
        if (speakerMuted) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        audioManager.setMicrophoneMute(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
