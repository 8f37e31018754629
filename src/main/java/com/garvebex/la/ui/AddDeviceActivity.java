/*
 * Screen for adding a device by name and MAC, with an optional group, water type and location. The
 * MAC can be typed, filled from CaptureActivity's result (request 12) or found by a Bluetooth scan
 * on API 21 and up; a scan shows waitDialog and posts a 15 second timeout task on handler.
 * Pressing add validates input, puts "70" before the MAC if missing and, when no location is
 * known, first asks through ConfirmDialog; the add itself runs as AddDeviceTask2 on the thread
 * pool. Location permission is asked in onCreate, then location is requested with
 * locationListener.
 */
package com.garvebex.la.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.account.auth.BleScanner;
import app.account.auth.CommonUtils;
import app.util.ActivityStack;
import app.util.InputValidator;

import com.garvebex.la.R;
import com.garvebex.la.ui.utils.EditTextDrawableRight;
import com.garvebex.la.ui.view.ConfirmDialog;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AddDeviceActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Passed to BleScanner and used for the scan timeout; its callbacks and messages are cleared
     * when the activity finishes.
     */
    Handler handler = new AddDeviceHandler(this);

    /**
     * 等待对话框
     */
    LoadingDialog waitDialog;

    /**
     * 用户输入的设备名称
     */
    String deviceName;

    /**
     * 设备MAC地址
     */
    String deviceMac;

    String locationInfo;

    /**
     * 所属分组的名称, 由添加任务从 groupNameEdit 读取
     */
    String groupName;

    /**
     * 扫描超时任务, 必须要5.0以上
     */
    @TargetApi(21)
    Runnable timeoutTask = new AddDeviceTask(this);
    CommonUtils.LocationCallback locationListener = new AddDeviceStateListener(this);

    /**
     * 添加设备的的名称,或称为设备的备注
     */
    private EditTextDrawableRight deviceNameEdit;

    /**
     * 所属分组
     */
    EditTextDrawableRight groupNameEdit;

    /**
     * 请把要手动添加的设备MAC地址填进去.
     */
    EditTextDrawableRight macEdit;

    private CheckedTextView pumpCheck;
    private CheckedTextView electCheck;

    private BleScanner bluetoothHelper;
    /**
     * Stays 0 until a water type view is clicked.
     */
    int waterType; // type: 1 为电磁阀  type: 0 为潜水泵

    /**
     * When set, the wait dialog is shown again once location permission is granted.
     */
    boolean locationDialogPending;
    /**
     * While false, pressing add asks through ConfirmDialog instead of adding at once.
     */
    boolean hasLocation;

    /**
     * Request 12 is the CaptureActivity result started after camera permission; a result under 10
     * characters is rejected with a toast. Request 0 is the Bluetooth enable prompt from
     * autoFetchMac; on OK the scan starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            String res = data.getStringExtra("result");
            if (res == null || res.length() < 10) {
                CommonUtils.showSingleToast(this, R.string.get_mac_fail);
                return;
            }
            macEdit.setText(res);
        }
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 打开蓝牙
            startMacScan();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_device:
                // Same 10-character minimum as a scanned result: "A1B2C3D4E5" passes and becomes
                // "70A1B2C3D4E5", while "70A1B2C3D4" is kept as is.
                String mac = macEdit.getText().toString().trim();
                if (mac == null || mac.length() < 10) {
                    CommonUtils.showSingleToast(this, R.string.invalid_mac);
                    return;
                }
                String deviceName = deviceNameEdit.getText().toString();
                if (TextUtils.isEmpty(deviceName)) {
                    CommonUtils.showSingleToast(this, R.string.invalid_device_name);
                    return;
                }
                if (mac.startsWith("70")) {
                    this.deviceMac = mac;
                } else {
                    this.deviceMac = "70" + mac;
                }
                this.deviceName = deviceName;
                // The dialog listener decides between fetching location and continuing; the add
                // does not start from here in that case.
                if (!hasLocation) {
                    // 无位置信息时, 让用户选择获取位置或继续
                    ConfirmDialog lc = new ConfirmDialog(this, new AddDeviceLocationDialogListener(this),
                            "获取位置", "继续");
                    lc.setTitle("警告");
                    lc.setMessage("没有位置信息将无法查看设备所在位置");
                    lc.show();
                    return;
                }
                startAddDevice();
                break;
            case R.id.ctv_water_type_pump:
                // Clicking the type already checked returns early; otherwise the two views swap,
                // so after any click exactly one is checked.
                if (pumpCheck.isChecked()) {
                    return;
                }
                pumpCheck.setChecked(true);
                electCheck.setChecked(false);
                waterType = 0;
                break;
            case R.id.ctv_water_type_elect:
                if (electCheck.isChecked()) {
                    return;
                }
                electCheck.setChecked(true);
                pumpCheck.setChecked(false);
                waterType = 1;
                break;
            case R.id.iv_get_mac_auto:
                autoFetchMac();
                break;
            case R.id.iv_top_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.activity_add_device);
        ActivityStack.push(this);
        TextView txtTitle = findViewById(R.id.tv_top_title);
        txtTitle.setText(R.string.add);
        deviceNameEdit = findViewById(R.id.device_name);
        macEdit = findViewById(R.id.device_mac);
        groupNameEdit = findViewById(R.id.et_group_name);
        pumpCheck = findViewById(R.id.ctv_water_type_pump);
        electCheck = findViewById(R.id.ctv_water_type_elect);
        pumpCheck.setOnClickListener(this);
        electCheck.setOnClickListener(this);
        // button
        findViewById(R.id.add_device).setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        // 获取mac地址自动
        View macFetch = findViewById(R.id.iv_get_mac_auto);
        final boolean hasHost;
        // Below API 21, or without an adapter, the auto-fetch button is hidden, so autoFetchMac
        // and the scan methods run only when bluetoothHelper exists.
        if (Build.VERSION.SDK_INT < 21) { // Android 5.0以下的蓝牙连接功能, 没有蓝牙, 就不需要判断
            macFetch.setVisibility(View.GONE);
        } else {
            bluetoothHelper = new BleScanner(this, handler);
            hasHost = bluetoothHelper.hasAdapter();
            if (hasHost) {
                macFetch.setOnClickListener(this);
            } else {
                macFetch.setVisibility(View.GONE);
            }
        }
        waitDialog = new LoadingDialog(this);
        macEdit.setRightDrawableOnClickListener(new CameraScanListener(this));
        // 准备选择所属分组
        groupNameEdit.setRightDrawableOnClickListener(new AddDeviceGroupClickListener(this));
        // 设备名称清空内容
        deviceNameEdit.setRightDrawableOnClickListener(new ClearTextOnClickListener(this));
        // With permission already granted, location is requested at once; otherwise request code 3
        // ends in onPermissionsGranted or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            CommonUtils.requestLocation(this, locationListener);
        } else {
            // 请求定位权限
            EasyPermissions.requestPermissions(this, getString(R.string.location_granted_hint),
                    3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleanup runs only when finishing, so pausing for the scan, camera or permission screens
        // keeps the dialog, timeout and scan alive; removing handler callbacks drops a pending
        // scan timeout.
        if (isFinishing()) { // 暂停时关闭对话框
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (bluetoothHelper != null) {
                bluetoothHelper.stopScan();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * onClick sets deviceName and deviceMac before calling this; the dialog is shown only if not
     * already showing, so a second call does not show it twice.
     */
    final void startAddDevice() {
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        ThreadPoolManager.getInstance().addTask(new AddDeviceTask2(this));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void autoFetchMac() {
        // Scans at once if Bluetooth is on; otherwise asks the system to enable it with request
        // code 0, and onActivityResult starts the scan when the user agrees.
        if (bluetoothHelper.isBluetoothEnabled()) {
            startMacScan();
            return;
        }
        // 打开弹窗选择是否打开蓝牙
        Intent serverIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(serverIntent, 0);
    }

    // 必须是5.0以上的版本才调用
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startMacScan() {
        // Field text of 2 to 5 characters that InputValidator.isHex accepts is upper-cased and
        // used as the scan filter, e.g. "a1f" scans for "A1F"; an empty field or a 6-character
        // entry scans with null.
        String preSuperMac = macEdit.getText().toString();
        int len = preSuperMac.length();
        String hintText;
        String mac = null;
        if (len >= 2 && len <= 5 && InputValidator.isHex(preSuperMac)) {
            mac = preSuperMac.toUpperCase();
            hintText = "自动获取附近包含 "
                    + mac
                    + " 的设备编号，有多个设备时将随机获取其中一个。";
        } else {
            hintText = "自动获取附近设备编号，有多个设备时将随机获取其中一个。";
        }
        waitDialog.setMessage(hintText);
        waitDialog.show();
        bluetoothHelper.startScan(mac);
        // timeoutTask runs 15 seconds later unless onPause removes it first.
        handler.postDelayed(timeoutTask, 15 * 1000);
    }

    @TargetApi(21)
    final void stopMacScan() {
        LoadingDialog.dismiss(waitDialog);
        bluetoothHelper.stopScan();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 3 is the location permission asked in onCreate; code 1 is the camera permission
        // that leads to CaptureActivity with request 12.
        if (requestCode == 3) {
            if (locationDialogPending) {
                waitDialog.show();
            }
            CommonUtils.requestLocation(this, locationListener);
        }
        if (requestCode == 1) {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 12);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanently denied permission sends the user to app settings, with the camera
        // text for code 1 and the location text otherwise.
        int themeID = R.string.location_granted_never_hint;
        if (requestCode == 1) {
            themeID = R.string.camera_granted_never_hint;
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(themeID)
                    .setPositiveButton(android.R.string.ok)
                    .setNegativeButton(android.R.string.cancel)
                    .build()
                    .show();
        }
    }

    @Override
    public String getPageName() {
        return "AddDevice";
    }
}
