/*
 * Shows the camera contact list and lets the user open one of three add-device screens. onCreate
 * sets up the views and picks the device id, from the intent or else the current device. It also
 * registers the screen-off and refresh receivers, asks ContactStore to refresh, calls P2P init and
 * starts MainService; onDestroy undoes each of these. The bind-alarm receiver lives only between
 * onResume and onPause. RefreshTask waits on the volatile refreshDone flag, which other code sets,
 * and reports through mHandler. The add menu's shown or hidden state is kept in the static
 * isAddMenuHidden.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ActivityStack;
import app.adapter.ContactAdapter;
import app.ble.gatt.DeviceListManager;
import app.p2p.setting.SettingCallback;
import app.p2p.state.ForegroundState;
import app.p2p.setting.SleepUtils;

import com.garvebex.la.R;
import com.garvebex.la.camera.P2PInitCallback;
import com.garvebex.la.lib.pullToRefresh.PullToRefreshListView;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.landalia.global.MainService;
import com.landalia.view.DialogManager;
import com.p2p.core.P2PHandler;

public class CameraMainActivity extends BaseActivity {
    Context context;

    Handler handler = new Handler();
    int pendingCount = 0;
    int retryCount = 0;
    boolean isStarted;
    boolean isResumed;
    LinearLayout netStatusBar;
    PullToRefreshListView refreshList;
    DialogManager contactDialog;

    Contact contact;
    BroadcastReceiver refreshReceiver;
    BroadcastReceiver bindReceiver;

    private RelativeLayout contactLayout;
    private ImageView addButton;
    private ImageView backButton;
    private ListView listView;
    private RelativeLayout localAddView;
    private LinearLayout addLayout;
    ContactAdapter adapter;
    private RelativeLayout radarAddView;
    private RelativeLayout manualAddView;
    private Handler mHandler;
    private BroadcastReceiver screenOffReceiver;
    private boolean isBindReceiverRegistered = false;
    private boolean isRefreshReceiverRegistered = false;
    private String deviceId;

    /**
     * The receivers and the handler are built here, before onCreate, so they already exist when
     * onCreate and onResume register them. A Handler built without a Looper uses the looper of the
     * thread that creates it, which is the main thread for an activity. So messages that
     * RefreshTask sends from its worker thread reach CameraMessageHandler on the UI thread.
     */
    public CameraMainActivity() {
        bindReceiver = new BindAlarmIdReceiver(CameraMainActivity.this);
        refreshReceiver = new CameraMainReceiver(CameraMainActivity.this);
        mHandler = new Handler(new CameraMessageHandler(CameraMainActivity.this));
        screenOffReceiver = new ScreenOffReceiver(CameraMainActivity.this);
    }

    /**
     * It is volatile because RefreshTask reads it in a loop on a background thread while other
     * code writes it. Without volatile, the loop might never see the new value.
     */
    volatile boolean refreshDone = false;

    boolean firstLaunch = true;
    boolean isChecking = false;
    Animation showAnim, hideAnim;
    /**
     * Because it is static, every instance of this activity shares it, and it keeps its value when
     * the activity is rebuilt. onClick and the show and hide methods are the only code here that
     * change it.
     */
    public static boolean isAddMenuHidden = true;
    Runnable pollRunnable = new CameraMainTimeoutTask(CameraMainActivity.this);

    final void checkAdapterEmpty() {
        if (adapter.isEmpty()) {
        }
    }

    /**
     * It needs context to be set first, because ContactAdapter and both animations are built from
     * it. onCreate assigns context before calling this; if that order were swapped, they would get
     * null.
     */
    public void initViews() {
        deviceId = getIntent().getStringExtra("deviceId");
        // If the extra is missing or empty, DeviceListManager's current device id is used instead.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceListManager.getInstance().getCurrentDeviceId();
        }

        TextView textView = (TextView) findViewById(R.id.tv_top_title);
        textView.setText(R.string.all_tel);

        addButton = (ImageView) findViewById(R.id.button_add);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        netStatusBar = (LinearLayout) findViewById(R.id.net_status_bar_top);
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        addLayout = (LinearLayout) findViewById(R.id.layout_add);
        contactLayout = (RelativeLayout) findViewById(R.id.layout_contact);
        radarAddView = (RelativeLayout) findViewById(R.id.radar_add);
        manualAddView = (RelativeLayout) findViewById(R.id.manually_add);
        localAddView = (RelativeLayout) findViewById(R.id.local_add);

        radarAddView.setOnClickListener(this);
        manualAddView.setOnClickListener(this);
        localAddView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        contactLayout.setOnTouchListener(new CameraMainTouchListener(CameraMainActivity.this));
        refreshList.setOnRefreshListener(new PullRefreshListener(CameraMainActivity.this));
        refreshList.setShowIndicator(false);

        // The adapter and the touch listener are put on the inner ListView that the
        // pull-to-refresh wrapper holds, not on the wrapper.
        listView = refreshList.getRefreshableView();
        adapter = new ContactAdapter(this.context, deviceId);
        checkAdapterEmpty();

        listView.setAdapter(adapter);
        addButton.setOnClickListener(this);
        listView.setOnTouchListener(new CameraMainTouchWakeListener(CameraMainActivity.this));

        // 显示隐藏动画
        showAnim = AnimationUtils.loadAnimation(context, R.anim.scale_amplify);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.scale_narrow);
    }

    @Override
    public String getPageName() {
        return "CameraMain";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 1 is Window.FEATURE_NO_TITLE. Android throws if a window feature is requested
        // after setContentView, so this call has to come first.
        requestWindowFeature(1);
        setContentView(R.layout.activity_camera_main);
        ActivityStack.push(this);//加入actiivty到栈中
        context = this;
        initViews();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
        registerRefreshReceiver();

        // firstLaunch is an instance field that starts out true. So this guard stops a second
        // refresh only within one instance; every new instance of the activity refreshes again.
        if (firstLaunch) {
            firstLaunch = false;
            ContactStore.getInstance().refreshContacts();
        }

        P2PHandler.getInstance().p2pInit(this, new P2PInitCallback(), new SettingCallback());
        Intent intent = new Intent(context, MainService.class);
        startService(intent);
    }

    /**
     * Pull-to-refresh worker. It blocks its background thread until refreshDone is set true
     * somewhere else or about 30 s pass, checking every 1.5 s.
     */
    class RefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            ContactStore contactStore = ContactStore.getInstance();
            if (contactStore.getContactCount() == 0)
                return null;
            // The flag is reset before the refresh is asked for, so an old true from an earlier
            // round can't end the wait early.
            refreshDone = false;
            contactStore.refreshContacts();
            contactStore.requestRefresh();
            int waitCount = 0;
            // The post-increment test lets the loop sleep at most 20 times: 20 × 1.5 s = 30 s. It
            // stops early once refreshDone turns true.
            while (!refreshDone && waitCount++ < 20) {
                SleepUtils.sleep(1500L);
            }

            // A message with what 18 goes to CameraMessageHandler through mHandler. It is sent
            // even when the wait timed out.
            Message msg = new Message();
            msg.what = 18;
            msg.obj = "pull_to_refresh_refreshing_success_label";
            mHandler.sendMessage(msg);

            // This adds 1.5 s between sending the message and onPostExecute, which calls
            // onRefreshComplete.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            refreshList.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * The four bind-alarm actions are in this filter as well as in registerBindReceiver's. So
     * while the activity is resumed, both receivers get those broadcasts.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.refresh.contants");
        filter.addAction("com.yoosee.GET_FRIENDS_STATE");
        filter.addAction("com.yoosee.LOCAL_DEVICE_SEARCH_END");

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.yoosee.ACK_RET_CHECK_PASSWORD");
        filter.addAction("com.yoosee.RET_GET_REMOTE_DEFENCE");
        filter.addAction("com.yoosee.SETTING_WIFI_SUCCESS");
        filter.addAction("com.yoosee.DIAPPEAR_ADD");
        filter.addAction("com.yoosee.ADD_CONTACT_SUCCESS");
        filter.addAction("com.yoosee.DELETE_DEVICE_ALL");
        filter.addAction("com.yoosee.CAMERA_LIST_REFRESH");
        filter.addAction("com.yoosee.RET_GET_BIND_ALARM_ID");
        filter.addAction("com.yoosee.RET_SET_BIND_ALARM_ID");
        filter.addAction("com.yoosee.ACK_RET_SET_BIND_ALARM_ID");
        filter.addAction("com.yoosee.ACK_RET_GET_BIND_ALARM_ID");

        filter.addAction("com.yoosee.SEARCH_AP_DEVICE");
        filter.addAction("com.yoosee.ENTER_DEVICE_SETTING");
        filter.addAction("com.yoosee.CALL_DEVICE");

        AppBroadcaster.registerReceiver(context, refreshReceiver, filter);

        // onDestroy checks this flag, so it unregisters only a receiver that was actually
        // registered.
        isRefreshReceiverRegistered = true;
    }

    public void registerBindReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.RET_GET_BIND_ALARM_ID");
        filter.addAction("com.yoosee.RET_SET_BIND_ALARM_ID");
        filter.addAction("com.yoosee.ACK_RET_SET_BIND_ALARM_ID");
        filter.addAction("com.yoosee.ACK_RET_GET_BIND_ALARM_ID");
        AppBroadcaster.registerReceiver(context, bindReceiver, filter);

        isBindReceiverRegistered = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ForegroundState.setForeground(true);
        // It is registered on every resume and paired with the unregister in onPause, so
        // bind-alarm broadcasts reach bindReceiver only while this screen is in front.
        registerBindReceiver();
        isResumed = true;
    }

    @Override
    public void onPause() {
        // The foreground flag is cleared before super.onPause, the reverse of onResume, which sets
        // it after super.onResume.
        ForegroundState.setForeground(false);
        super.onPause();
        isResumed = false;

        if (isBindReceiverRegistered) {
            AppBroadcaster.unregisterReceiver(context, bindReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("my", "onDestroy");
        Intent intent = new Intent(context, MainService.class);
        // This stops the MainService that onCreate started.
        stopService(intent);

        if (isRefreshReceiverRegistered) {
            AppBroadcaster.unregisterReceiver(context, refreshReceiver);
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        if (mHandler != null) {
            // Passing null removes every pending message and callback, including a what-18 message
            // still queued from RefreshTask.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: ActivityStack finishes pages named "CameraMain" instead of the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.finishByNames(getPageName());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add:
                if (isAddMenuHidden) {
                    showAddMenu();
                } else {
                    hideAddMenu();
                }
                // Focus is taken from both the wrapper and the inner list each time the add button
                // is pressed, whichever way the menu toggles.
                refreshList.setFocusable(false);
                listView.setFocusable(false);
                break;
            case R.id.iv_top_back:
                ActivityStack.finishByNames(getPageName());
                break;
            case R.id.radar_add:
                // Each add entry hides the menu at once with no animation and resets the static
                // flag before it starts its activity.
                addLayout.setVisibility(View.GONE);
                isAddMenuHidden = true;
                Intent intent_radar_add = new Intent(context, CameraConnectFirstActivity.class);
                context.startActivity(intent_radar_add);
                break;
            case R.id.manually_add:
                addLayout.setVisibility(View.GONE);
                isAddMenuHidden = true;
                Intent intent_manual_add = new Intent(context, CameraAddActivity.class);
                context.startActivity(intent_manual_add);
                break;
            case R.id.local_add:
                addLayout.setVisibility(View.GONE);
                isAddMenuHidden = true;
                Intent intent_l_add = new Intent(context, AddLocalCameraActivity.class);
                context.startActivity(intent_l_add);
                break;

        }
    }

    public void showAddMenu() {
        // The view must be VISIBLE before the animation starts; a GONE view would not show the
        // scale-in.
        addLayout.setVisibility(View.VISIBLE);
        addLayout.startAnimation(showAnim);
        isAddMenuHidden = false;
    }

    public void hideAddMenu() {
        // The view is set to GONE right after the animation starts, so the whole hide happens in
        // one call and the flag is set straight away.
        addLayout.startAnimation(hideAnim);
        addLayout.setVisibility(View.GONE);
        isAddMenuHidden = true;
    }

}
