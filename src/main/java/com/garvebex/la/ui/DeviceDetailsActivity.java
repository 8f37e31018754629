/*
 * Shows one central control device in two tabs, a monitor fragment at index 0 and a control
 * fragment at index 1. onCreate finds the device in the local list, or for a notification queries
 * it on a pool thread, and only then calls initViews to build the fragments, tabs, broadcast
 * receiver and poller. After that switchTab, updateOnlineState and the poller start. Pushed
 * broadcasts for the same device id refresh the fragments. The poller thread reads sensor values,
 * stores them in the device list and messages the handler. onDestroy unregisters the receiver,
 * clears queued handler work, stops the poller and restores the shared input flag.
 */
package com.garvebex.la.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;
import app.ble.gatt.DeviceListManager;
import app.util.ActivityStack;
import app.util.InputValidator;

import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAE_ServerReportWarningMsg;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.device.CentralControlFragment;
import com.garvebex.la.ui.device.DeviceDetailFragment;
import com.garvebex.la.ui.view.LoadingDialog;
import com.landalia.global.AppBroadcaster;
import com.p2p.core.utils.ThreadPoolManager;

/**
 * <p> 描述：设备详情 com.garvebex.la.ui
 */
public class DeviceDetailsActivity extends BaseActivity {

    /**
     * Id from the intent, also used to match broadcasts and to check poll results.
     */
    private String deviceId;
    /**
     * Null until found locally or by the status query; that query assigns it from a pool thread.
     */
    private CentralControlDevice device;
    //监控页和控制页
    Fragment[] fragments;
    /**
     * Tab views in the same index order as fragments, so tabs[i] is checked exactly when
     * fragments[i] is shown.
     */
    private CheckedTextView[] tabs;

    //离线提示
    private boolean paused;
    /**
     * Set in initViews; updateOnlineState needs initViews to have run first.
     */
    private LinearLayout offlineNotice;

    /**
     * 更新设备在线状态
     */
    private void updateOnlineState() {
        // Visibility is changed only when it differs; offline also brings the notice to the front
        // so it sits above the fragment container.
        if (device.onLine) {
            if (offlineNotice.getVisibility() != View.GONE) {
                offlineNotice.setVisibility(View.GONE);
            }
        } else {
            if (offlineNotice.getVisibility() != View.VISIBLE) {
                offlineNotice.setVisibility(View.VISIBLE);
            }
            offlineNotice.bringToFront();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_device_monitor:
                // Tapping the tab that is already checked does nothing.
                if (!tabs[0].isChecked()) {
                    switchTab(0);
                }
                break;
            case R.id.ctv_device_control:
                if (!tabs[1].isChecked()) {
                    switchTab(1);
                }
                break;
            case R.id.iv_top_back:
                ActivityStack.finishByNames(new String[]{"DeviceDetails"});
                break;
        }
    }

    /**
     * Gets message 0 from the poller and the delayed finish runnables; onDestroy removes
     * everything still queued on it.
     */
    private Handler handler = new DeviceDetailsHandler(this);
    /**
     * True only when this page itself turned alphanumericMode off, so onDestroy turns it back on
     * only in that case.
     */
    private boolean shouldResetFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_details);
        if (InputValidator.alphanumericMode) {
            shouldResetFlag = true;
            InputValidator.alphanumericMode = false;
        }
        deviceId = getIntent().getStringExtra("deviceId");
        String notification = getIntent().getStringExtra("notification");
        //查询设备是否存在
        device = DeviceListManager.getInstance().selectCentralDevice(deviceId);
        // There are three paths: device found with no notification, a notification whether or not
        // the device is found, and otherwise a deleted-device toast followed by a finish after
        // 1500 ms.
        if (device != null || !TextUtils.isEmpty(notification)) {//设备存在或者是通知消息
            if (TextUtils.isEmpty(notification)) {//直接打开设备详情页
                initViews();
                switchTab(1);//默认显示控制页
                updateOnlineState();
                statusPoller.start();
            } else {//通知消息对应的设备
                // Pages registered under these names are finished before the notified device is
                // shown.
                ActivityStack.finishByNames("PlantSelect", "PlantShow", "CameraMain");
                if (device != null) {//未被删除
                    initViews();
                    //清空该设备的报警信息
                    ((HJDevice) device).alarm = 0;
                    String gid = ((HJDevice) device).groupId;
                    DeviceListManager.getInstance().clearAlarm(gid);
                    switchTab(0);//显示监控页
                    updateOnlineState();
                    statusPoller.start();
                } else {//本地不存在，重新查询
                    final LoadingDialog loadingDialog = LoadingDialog.create(this);
                    loadingDialog.show();
                    // The status query blocks, so it runs on the pool. device is assigned there
                    // and then read on the UI thread inside runOnUiThread, unless the page was
                    // destroyed meanwhile.
                    ThreadPoolManager.getInstance().addTask(() -> {
                        device = DeviceCommands.getInstance().queryDeviceStatus(deviceId);
                        runOnUiThread(() -> {
                            if (isDestroyed()) {
                                return;
                            }
                            loadingDialog.dismiss();
                            if (device != null) {
                                initViews();
                                switchTab(0);
                                updateOnlineState();
                                statusPoller.start();
                            } else {
                                CommonUtils.showSingleToast(DeviceDetailsActivity.this, "设备不存在");
                                //延时结束
                                handler.postDelayed(() -> ActivityStack.finishByNames(new String[]{"DeviceDetails"}), 1500);
                            }
                        });
                    });
                }
            }
        } else {
            CommonUtils.showSingleToast(this, getIntent().getStringExtra("name") + "已被删除");
            //延时结束
            handler.postDelayed(new DeviceDetailsTracker(this), 1500);
        }

    }

    private DeviceMessageReceiver deviceReceiver;

    @Override
    public void onDestroy() {
        AppBroadcaster.unregisterReceiver(this, deviceReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // statusPoller stays null when initViews never ran. Clearing running ends the loop, and
        // the interrupt wakes a sleep so the loop sees the flag at once instead of after up to
        // 300000 ms.
        if (statusPoller != null) {
            statusPoller.running = false;
            statusPoller.interrupt();
        }
        if (shouldResetFlag) {
            InputValidator.alphanumericMode = true;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //处理回退，具体事务给控制页面处理
            Fragment expectedFragment = fragments == null ? null : fragments[1];
            // A visible control page gets the back key first; when handleBackPressed returns true
            // the page stays open.
            if (expectedFragment != null && expectedFragment.isAdded() && !expectedFragment.isHidden() &&
                    ((CentralControlFragment) expectedFragment).handleBackPressed()) {
                return true;
            }
            ActivityStack.finishByNames(new String[]{"DeviceDetails"});
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * 切换监控页与控制页
     */
    private void switchTab(@IntRange(from = 0, to = 1) int position) {
        // The other tab is hidden, e.g. position 0 hides index 1; the guard skips fragments never
        // added or already hidden.
        int hidePosition = (position == 0) ? 1 : 0;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (fragments[hidePosition].isAdded() && !fragments[hidePosition].isHidden()) {
            transaction.hide(fragments[hidePosition]);
        }
        // A fragment is added on first display and only shown afterwards, so each tab's state is
        // kept between switches.
        if (fragments[position].isAdded()) {
            transaction.show(fragments[position]);
        } else {
            transaction.add(R.id.fl_details_container, fragments[position]);
        }
        tabs[position].setChecked(true);
        tabs[hidePosition].setChecked(false);
        // The notification path can get here from the status query after the state was saved.
        transaction.commitAllowingStateLoss();
    }

    private void initViews() {
        // Exactly three power entries means the control page gets hasLight true; any other count
        // gives false.
        boolean hasLight = device.power.size() == 3;
        ((TextView) findViewById(R.id.tv_top_title)).setText(device.name);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        offlineNotice = (LinearLayout) findViewById(R.id.ll_online_notice);

        // Index order matters: switchTab, onKeyDown, the receiver and the poller cast fragments[0]
        // and fragments[1] to these two types.
        fragments = new Fragment[]{
                DeviceDetailFragment.newInstance(device), CentralControlFragment.newInstance(device, hasLight)
        };
        tabs = new CheckedTextView[]{
                (CheckedTextView) findViewById(R.id.ctv_device_monitor),
                (CheckedTextView) findViewById(R.id.ctv_device_control)
        };
        tabs[0].setOnClickListener(this::onClick);
        tabs[1].setOnClickListener(this::onClick);
        //注册广播
        deviceReceiver = new DeviceMessageReceiver();
        // The receiver listens for a single action and then filters by deviceId inside onReceive.
        AppBroadcaster.registerReceiver(this, deviceReceiver,
                new IntentFilter("android.intent.action.MY_BROADCAST"));
        // Only created here; the onCreate paths start it after the first tab is shown.
        statusPoller = new DeviceStatusPoller();
    }

    @Override
    public String getPageName() {
        return "DeviceDetails";
    }

    /**
     * 接收推送的设备消息
     */
    class DeviceMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("deviceId");
            int messageType = intent.getIntExtra("message", 0);
            // Broadcasts for other devices, or with message type 0, are ignored. Type 2 refreshes
            // switches, 3 also updates the online notice, and 4 shows a warning.
            if (TextUtils.equals(id, deviceId) && messageType != 0) {
                switch (messageType) {
                    case 2:
                        if (fragments[1].isAdded()) {
                            ((CentralControlFragment) fragments[1]).refreshSwitches();
                        }
                        break;
                    case 3://online
                        updateOnlineState();
                        if (fragments[1].isAdded()) {
                            ((CentralControlFragment) fragments[1]).refreshSwitches();
                        }
                        break;
                    case 4://warning msg
                        int type = intent.getIntExtra("warningMsg", 0);
                        // Only warning types 1 to 5 get text and reach the monitor page; others
                        // are ignored.
                        if (type >= 1 && type <= 5) {//预警类型
                            String text = CMDAE_ServerReportWarningMsg.getMessage(type);//获得预警内容
                            CommonUtils.showSingleToast(DeviceDetailsActivity.this, text);
                            //监控页需要更新
                            if (fragments[0].isAdded()) {
                                ((DeviceDetailFragment) fragments[0]).onWarning(type);
                            }
                        }
                        break;
                }
            }
        }
    }

    private DeviceStatusPoller statusPoller;

    /**
     * 轮询设备在线状态和传感器数据
     */
    class DeviceStatusPoller extends Thread {
        /**
         * Cleared by onDestroy to end the loop.
         */
        private boolean running = true;

        @Override
        public void run() {
            while (running) {
                // While disabled, offline or paused, nothing is queried and the state is rechecked
                // every 15000 ms; an interrupt only prints a trace before the loop tests running
                // again.
                if (!InputValidator.enabled ||
                        !device.onLine || paused) {//禁用或离线暂停操作
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                CentralControlDevice latest = DeviceCommands.getInstance().querySensorValue(deviceId);
                // A null result or one for another id (case-insensitive) counts as a failure: the
                // control page gets notifyUpdate(false) and the query is retried after 15000 ms.
                if (latest == null || !deviceId.equalsIgnoreCase(latest.id)) {//设备获取失败
                    if (fragments[1].isAdded()) {//控制页需要更新
                        ((CentralControlFragment) fragments[1]).notifyUpdate(false);
                    }
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                //更新保存的设备信息
                DeviceListManager.getInstance().updateCentralDevice(latest);
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(300000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
