/*
 * Main screen that hosts four tab fragments (device list, history, study, user center) in one
 * container. It switches tabs by hiding the current fragment and showing the chosen one, adding it
 * on first use. tabButtons and fragments share the index order 0 to 3 that onClick assigns.
 * onSaveInstanceState saves the tab indexes, visibility, a validator flag and the added fragments,
 * and onCreate reads them back under the same keys. onCreate also starts NotificationService,
 * registers the WeChat API and asks for fine location; onStatusChanged turns status codes into
 * messages for MainHandler.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.ble.gatt.DeviceListManager;
import app.account.auth.CommonUtils;
import app.account.auth.WeChatShare;
import app.util.ActivityStack;
import app.util.InputValidator;

import com.garvebex.la.R;
import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.service.NotificationService;
import com.garvebex.la.ui.device.DeviceListFragment;
import com.garvebex.la.ui.device.HistoryFragment;
import com.garvebex.la.ui.device.StudyFragment;
import com.garvebex.la.ui.device.UserCenterFragment;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements
        View.OnClickListener, EasyPermissions.PermissionCallbacks {

    // 上一次的索引
    private int currentIndex;
    // 当前的索引
    private int selectedIndex;
    private Fragment[] fragments;

    private RadioButton[] tabButtons;

    private RadioButton deviceTab;
    private RadioButton studyTab;
    private RadioButton historyTab;
    private RadioButton settingTab;
    LinearLayout noticeLayout;
    /**
     * Last seen value of InputValidator.enabled, taken in onCreate and updated by onStatusChanged.
     */
    boolean lastState;
    /**
     * True between onResume and onPause; saved under "visibility" and gates onStatusChanged(1).
     */
    private boolean visible;
    // 中间控制
    DeviceListFragment centralControlFragment;
    private HistoryFragment historyFragment;
    UserCenterFragment settingFragment;
    private StudyFragment studyFragment;
    /**
     * Receives messages 0 and 1 from onStatusChanged; pending ones are removed in onDestroy.
     */
    private Handler handler = new MainHandler(this);

    private void findTabs() {
        deviceTab = (RadioButton) findViewById(R.id.device);
        historyTab = (RadioButton) findViewById(R.id.history);
        studyTab = (RadioButton) findViewById(R.id.study);
        settingTab = (RadioButton) findViewById(R.id.setting);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_rel);
        // The order device, history, study, setting must match the indexes in onClick and the
        // fragments array built in onCreate.
        tabButtons = new RadioButton[]{
                deviceTab, historyTab, studyTab, settingTab};
    }

    private void setTabListeners() {
        // Needs findTabs to have filled tabButtons first.
        tabButtons[0].setOnClickListener(this);
        tabButtons[1].setOnClickListener(this);
        tabButtons[2].setOnClickListener(this);
        tabButtons[3].setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any RESULT_OK with a non-empty "deviceId" extra scrolls
        // the device list to that device.
        if (resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("deviceId");
            if (!TextUtils.isEmpty(id)) {
                DeviceListManager.getInstance().scrollToDevice(id);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device:
                selectedIndex = 0;
                break;

            case R.id.history:
                selectedIndex = 1;
                break;

            case R.id.study:
                selectedIndex = 2;
                break;

            case R.id.setting:
                selectedIndex = 3;
                break;

            // An unknown view leaves selectedIndex as it was, so no switch happens.
            default:
                break;
        }

        // Example: from the device tab (0), tapping study sets selectedIndex to 2. fragments[0] is
        // hidden, the study fragment is added on its first showing and then shown, the tab marks
        // move, and currentIndex becomes 2. Tapping the current tab does nothing.
        if (currentIndex != selectedIndex) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.hide(fragments[currentIndex]);
                if (!fragments[selectedIndex].isAdded()) {
                    transaction.add(R.id.fragment_container, fragments[selectedIndex]);
                }
                transaction.show(fragments[selectedIndex]).commit();
            tabButtons[currentIndex].setSelected(false);
            tabButtons[selectedIndex].setSelected(true);
            currentIndex = selectedIndex;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Registers this activity in ActivityStack, which LoginActivity's back handling empties
        // with finishAll.
        ActivityStack.push(this);
        ActivityStack.currentActivity = this;

        // Snapshot taken before the first onStatusChanged call, so that call posts a message only
        // if the flag has changed since.
        lastState = InputValidator.enabled;
        findTabs();
        setTabListeners();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A non-null state means the activity is being recreated: indexes and flags come back from
        // the keys written in onSaveInstanceState, and fragments kept by the FragmentManager are
        // reused.
        if (savedInstanceState != null) {
            CommonUtils.restoreSettings(savedInstanceState);
            selectedIndex = savedInstanceState.getInt("index");
            currentIndex = savedInstanceState.getInt("selectorIndex");
            visible = savedInstanceState.getBoolean("visibility");
            InputValidator.allowChinese = savedInstanceState.getBoolean("sound");
            FragmentManager fm = getFragmentManager();
            historyFragment = (HistoryFragment) fm.getFragment(savedInstanceState,
                    "mHistoryActivity");
            centralControlFragment = (DeviceListFragment) fm.getFragment(
                    savedInstanceState, "mCentralControlActivity");
            settingFragment = (UserCenterFragment) fm.getFragment(savedInstanceState,
                    "mSettingActivity");
            studyFragment = (StudyFragment) fm.getFragment(savedInstanceState,
                    "mStudyFragment");
            // A fragment that was not added at save time has no entry, so a new instance takes its
            // place.
            if (centralControlFragment == null) {
                centralControlFragment = new DeviceListFragment();
            }
            if (historyFragment == null) {
                historyFragment = new HistoryFragment();
            }
            if (settingFragment == null) {
                settingFragment = UserCenterFragment.newInstance();
            }
            if (studyFragment == null) {
                studyFragment = StudyFragment.newInstance();
            }
            // History and study are hidden whenever added. The device list and user center are
            // hidden whenever they are not current. The current fragment is shown
            // again below.
            if (historyFragment.isAdded()) {
                transaction.hide(historyFragment);
            }
            if (studyFragment.isAdded()) {
                transaction.hide(studyFragment);
            }
            if (currentIndex != 0) {
                if (centralControlFragment.isAdded()) {
                    transaction.hide(centralControlFragment);
                }
            }
            if (currentIndex != 3) {
                    if (settingFragment.isAdded()) {
                        transaction.hide(settingFragment);
                    }
            }
            // Only on recreation while SessionConfig reports not logged in is MainStartupTask
            // queued on the thread pool.
            if (!SessionConfig.getInstance().isLoggedIn()) {
                // 开启异步线程更新数据
                ThreadPoolManager.getInstance().addTask(new MainStartupTask(this));
            }
        } else {
            // On a fresh start both indexes are 0, so the device list is shown first.
            centralControlFragment = new DeviceListFragment();
            historyFragment = new HistoryFragment();
            studyFragment= StudyFragment.newInstance();
            settingFragment = UserCenterFragment.newInstance();
        }
        fragments = new Fragment[]{centralControlFragment,
                historyFragment, studyFragment, settingFragment};
        // The tab mark follows selectedIndex while the fragment follows currentIndex; onClick
        // leaves them equal after every switch.
        tabButtons[selectedIndex].setSelected(true);
        // A restored fragment may already be attached, so it is added only when missing, then
        // shown.
        if (!fragments[currentIndex].isAdded()) {
            transaction.add(R.id.fragment_container, fragments[currentIndex]);
        }
        transaction.show(fragments[currentIndex]).commit();
        // LoginActivity stops this service when back is pressed there.
        Intent intent = new Intent(getApplication(), NotificationService.class);
        getApplication().startService(intent);
        WeChatShare.registerApi(this);
        // Request code 3 links this request to onPermissionsGranted below. The else branch requests the location at
        // once.
        if (!EasyPermissions.hasPermissions(this,
                "android.permission.ACCESS_FINE_LOCATION")) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.location_about_granted_hint),
                    3,
                    "android.permission.ACCESS_FINE_LOCATION");
        } else {
            CommonUtils.requestLocation(this, null);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        WeChatShare.unregisterApi(this);
        // Releases the web view held by DeviceListManager.
        DeviceListManager.getInstance().destroyWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果在选择模式下按返回键，清除选择框
            if (DeviceListManager.getInstance().isSelectionMode()) {
                DeviceListManager.getInstance().clearSelection();
                return true;
            }
            // 否则将整个应用退到后台运行
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更改界面可见状态
     */
    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 更改界面可见状态
     */
    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // visible is set first because onStatusChanged(1) returns early when not visible. The call
        // runs only while InputValidator.required is false, which LoginActivity sets before each
        // login and sign-up.
        if (!InputValidator.required) {
            onStatusChanged(1);
        }
    }

    /**
     * 随着配置的改变，保存当前配置状态
     *
     * @param outState 输出形参
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", selectedIndex);
        outState.putInt("selectorIndex", currentIndex);
        outState.putBoolean("visibility", visible);
        // The key "sound" carries InputValidator.allowChinese; onCreate reads it back under the
        // same key.
        outState.putBoolean("sound", InputValidator.allowChinese);
        FragmentManager fm = getFragmentManager();
        // Only fragments attached to the FragmentManager are stored, since putFragment throws for
        // one that is not; onCreate creates new instances for missing keys.
        if (centralControlFragment.isAdded()) {
            fm.putFragment(outState, "mCentralControlActivity", centralControlFragment);
        }
        if (historyFragment.isAdded()) {
            fm.putFragment(outState, "mHistoryActivity", historyFragment);
        }
        if (studyFragment.isAdded()) {
            fm.putFragment(outState, "mStudyFragment", studyFragment);
        }
        if (settingFragment.isAdded()) {
            fm.putFragment(outState, "mSettingActivity", settingFragment);
        }
        // CommonUtils.restoreSettings in onCreate reads back what this writes.
        CommonUtils.saveSettings(outState);
    }

    // Location permission granted: request the location.
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 3) {
            CommonUtils.requestLocation(this, null);
        }
    }

    // Permission denied: nothing to do.
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    public void onStatusChanged(int status) {
        switch (status) {
            case 1:
                // Case 1 is ignored while not visible. Otherwise message 0 is sent only when
                // InputValidator.enabled differs from lastState. Example: lastState false and
                // enabled now true sends message 0 and sets lastState to true; a second call sends
                // nothing.
                if (!visible) {
                    return;
                }

                if (lastState != InputValidator.enabled) {
                    lastState = InputValidator.enabled;
                    handler.sendEmptyMessage(0);
                }
                break;

            case 3:
                // Status 3 always sends message 1; any other status is ignored.
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "Main";
    }
}
