/*
 * Screen for viewing and editing one device's name, description, watering type (pump or electric),
 * location and avatar picture. onCreate takes the device from the saved Bundle or from
 * DeviceListManager by the deviceId extra, fills the views and wires the listeners. An avatar
 * passes through request code 1 (camera) or 2 (gallery), then 3 (crop), whose result is queued on
 * the thread pool in InformationIntentRunnable; handlePhotoResult stores a crop result's bitmap as
 * the new avatar. Saves go through InformationSaveRunnable on the thread pool. The changed flag
 * decides whether deviceId is put into the result when the page closes.
 */
package com.garvebex.la.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ble.gatt.DeviceListManager;
import app.account.auth.CommonUtils;
import app.util.ActivityStack;
import app.util.AppConstants;
import app.util.InputValidator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class InformationActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    // 设备id
    String deviceId;
    // 设备
    HJDevice device;
    // 保存用户信息的sp
    SharedPreferences preferences;
    // 主线程消息传递对象
    Handler handler = new InformationHandler(this);
    // 返回箭头
    private ImageView topBackView;
    // 头像ImageView
    ImageView pictureView;

    protected Button updateButton;
    // 设备mac地址
    private TextView macView;
    // 设备位置
    private TextView locationView;
    // 设备标识是否改变
    boolean changed;
    boolean busy;
    /**
     * The save button; onClick makes it visible when the watering type is switched.
     */
    TextView editView;
    EditText descriptionEdit;
    /**
     * Working description: copied from the device in onCreate, read from descriptionEdit on save,
     * and reset to the device's value when invalid.
     */
    String deviceDescription;
    EditText nameEdit;
    /**
     * Pump and electric options; setWateringType always leaves exactly one of them checked.
     */
    private CheckedTextView pumpCheck;
    private CheckedTextView electCheck;
    /**
     * Working name: copied from the device in onCreate, read from nameEdit on save, and reset to
     * device.name when invalid.
     */
    String deviceName;
    /**
     * Created on the first save attempt that gets past the null check and reused after that; shown
     * while InformationSaveRunnable is queued.
     */
    LoadingDialog loadingDialog;
    /**
     * Copied from device.onLine in onCreate.
     */
    protected boolean online;
    /**
     * Glide options for the avatar, built once in refreshViews: rounded corners of 20 and the
     * default header drawable as both placeholder and error image.
     */
    RequestOptions requestOptions;
    /**
     * Watering type chosen in the UI: 0 for pump, 1 for electric, as set by setWateringType. The
     * save step compares it with device.wateringType to detect an edit.
     */
    int wateringType;


    @Override
    public String getPageName() {
        return "Information";
    }

    /**
     * Routes each result by request code: 4 location picker, 2 gallery pick, 1 camera capture, 3
     * crop. The gallery and camera cases both forward their image to the crop as request 3.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        switch (requestCode) {
            default:
                break;
            case 4:
                // Only the coordinates are set here. District is cleared to null, and changed is
                // not set, so this alone does not add deviceId to the page's result.
                if (resultCode == RESULT_OK) {
                    // locx carries the longitude and locy the latitude, the same keys sent to
                    // DeviceLocationSelectorActivity.
                    String longitude = data.getStringExtra("locx");
                    String latitude = data.getStringExtra("locy");
                    device.locX = longitude;
                    device.locY = latitude;
                    device.district = null;

                    CommonUtils.showSingleToast(this, "位置修改成功");
                }
                break;
            // 图片剪裁完成之后进入本句, 对图片进行处理
            case 3:
                // A null data Intent means there is no crop result to process. Otherwise the
                // result is handled on the thread pool, not the main thread.
                if (data != null) {
                    ThreadPoolManager.getInstance().addTask(new InformationIntentRunnable(this, data));
                }
                break;
            // 本地图片
            case 2:
                // 从相册获取图片后进行图片剪裁,初始化打开裁剪图片的intent
                if (data != null) {
                    // Builds a crop Intent for the picked image with the same argument 150 used
                    // for camera captures. The read grant lets the cropping activity open the URI.
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    CommonUtils.buildCropIntent(intent, data.getData(), 150);
                    startActivityForResult(intent, 3);
                }
                break;
            // 相机获取的图片数据
            case 1:// 相机返回
                // Only a RESULT_OK capture is cropped. The crop reads the same defaultDir file the
                // camera was told to write to.
                if (resultCode != RESULT_OK) {
                    break;
                }
                intent = new Intent();
                Uri parse;
                // Above API 23 a FileProvider content URI with a read grant is used, because file
                // URIs can't be passed to other apps there. Older releases take the plain file URI
                // of the same file.
                if (Build.VERSION.SDK_INT > 23) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    parse = FileProvider.getUriForFile(InformationActivity.this,
                            "com.garvebex.la.qiqilcy", new File(AppConstants.defaultDir));
                } else {
                    parse = Uri.fromFile(new File(AppConstants.defaultDir));
                }
                CommonUtils.buildCropIntent(intent, parse, 150);
                startActivityForResult(intent, 3);
                break;

        }
        // Every result, whether handled above or not, is also passed to super.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first for every tap, then the id-specific handling below.
        super.onClick(v);
        Intent intent;
        // 根据组件id分别进行处理
        switch (v.getId()) {
            case R.id.ctv_water_type_elect:
                // A tap on the option that is already checked does nothing. Switching the option
                // shows the save button so the new type can be saved.
                if(!electCheck.isChecked()) {
                    setWateringType(false);
                    if (editView.getVisibility() != View.VISIBLE)
                        editView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ctv_water_type_pump:
                if(!pumpCheck.isChecked()) {
                    setWateringType(true);
                    if (editView.getVisibility() != View.VISIBLE)
                        editView.setVisibility(View.VISIBLE);
                }
                break;
            // 点击设备图片, 弹窗供用户选择获取图片方式
            case R.id.information_pic:
                // The picker opens only when camera and write-storage are both held. Otherwise
                // camera, write and read storage are requested with code 5, and the answer arrives
                // in onPermissionsGranted or onPermissionsDenied.
                if (EasyPermissions.hasPermissions(this,new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                })
                ) {
                    showPhotoDialog();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.photo_granted_hint), 5,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                break;

            //点击左上角箭头
            case R.id.iv_top_back:
                intent = new Intent();
                // deviceId is put into the result only when changed is set, which
                // handlePhotoResult does after storing a new avatar.
                if (changed) {
                    intent.putExtra("deviceId", deviceId);
                }
                setResult(Activity.RESULT_OK, intent);
                // 关闭页面
                ActivityStack.finishByNames(new String[]{"Information",});
                break;
            //修改
            case R.id.tv_edit:

                // Created once and reused on later saves.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(this);
                }

                deviceName = nameEdit.getText().toString();
                // An empty or invalid name aborts the save with a toast and resets deviceName to
                // the stored name; the typed text stays in nameEdit.
                if (TextUtils.isEmpty(deviceName) || !InputValidator.isValidName(deviceName)) {
                    CommonUtils.showSingleToast(this, R.string.invalid_name);
                    deviceName = device.name;
                    return;
                }

                deviceDescription = descriptionEdit.getText().toString();
                // An empty description is allowed. A non-empty one must pass the same validator as
                // the name.
                if (!TextUtils.isEmpty(deviceDescription) && !InputValidator.isValidName(deviceDescription)) {
                    CommonUtils.showSingleToast(this, R.string.invalid_description);
                    deviceDescription = device.description;
                    return;
                }

                // When name, description and watering type all equal the device's values, success
                // is shown without sending anything. For example, with a null stored description
                // and an empty field, TextUtils.equals(null, "") is false, so a save is still
                // sent.
                if(deviceName.equals(device.name) && TextUtils.equals(device.description,deviceDescription) && wateringType == device.wateringType){
                    CommonUtils.showSingleToast(this, R.string.modify_success);
                    return;
                }

                // The dialog is shown before the task is queued, and InformationSaveRunnable then
                // runs off the main thread.
                loadingDialog.show();
                ThreadPoolManager.getInstance().addTask(new InformationSaveRunnable(this));

                break;
            case R.id.tv_location_info:
                // Opens the location picker with the current coordinates; its result comes back as
                // request 4.
                intent = new Intent(this, DeviceLocationSelectorActivity.class);
                intent.putExtra("locx", device.locX);
                intent.putExtra("locy", device.locY);
                intent.putExtra("deviceId", deviceId);
                // 跳转至位置修改页面,修改位置
                startActivityForResult(intent, 4);
                break;
        }

    }

    /**
     * 初始化页面, 如数据恢复等
     *
     * @param savedInstanceState 序列化的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information);
        // Pushed on ActivityStack, where both close paths finish it by the page name
        // "Information", the same name getPageName returns.
        ActivityStack.push(this);
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // On recreation, deviceId, changed and the device come from the Bundle rather than
        // DeviceListManager, and LoginInfoRunnable is queued on the thread pool.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
            changed = savedInstanceState.getBoolean("change");
            Serializable savedDevice = savedInstanceState.getSerializable("device");
            // Only an HJDevice is accepted. Anything else leaves device null, which takes the
            // deleted-device path below.
            if (savedDevice != null && savedDevice instanceof HJDevice) {
                device = (HJDevice) savedDevice;
            }
            CommonUtils.restoreSettings(savedInstanceState);
            ThreadPoolManager.getInstance().addTask(new LoginInfoRunnable(this));
        } else {
            deviceId = getIntent().getStringExtra("deviceId");
            device = DeviceListManager.getInstance().findDevice(deviceId);
        }

        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.name_information);
        topBackView = (ImageView) findViewById(R.id.iv_top_back);
        pictureView = (ImageView) findViewById(R.id.information_pic);
        updateButton = (Button) findViewById(R.id.update);
        editView = (TextView) findViewById(R.id.tv_edit);
        nameEdit = (EditText) findViewById(R.id.et_mc_name);
        descriptionEdit = (EditText) findViewById(R.id.et_description_text);
        macView = (TextView) findViewById(R.id.mac_device);
        locationView = (TextView) findViewById(R.id.tv_location_info);
        pumpCheck = (CheckedTextView) findViewById(R.id.ctv_water_type_pump);
        electCheck = (CheckedTextView) findViewById(R.id.ctv_water_type_elect);
        
        // A missing device shows a toast and posts InformationReportRunnable after 1500 ms. It
        // returns before any click or text listener is set.
        if(device == null){
            CommonUtils.showSingleToast(this,R.string.device_has_deleted);
            handler.postDelayed(new InformationReportRunnable(this),1500);
             return;
        }
        // The working name and description start from the device, and the save step compares them
        // back against it.
        deviceName = device.name;
        deviceDescription = device.description;
        online = device.onLine;
        // 显示设备mac地址
        macView.setText(deviceId);
        // 刷新各个view
        refreshViews();
        
        // 设置监听器
        topBackView.setOnClickListener(this);
        editView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        pumpCheck.setOnClickListener(this);
        electCheck.setOnClickListener(this);
        // The watchers are added after refreshViews has set the initial text, so that text doesn't
        // trigger them.
        nameEdit.addTextChangedListener(new InformationTextWatcher(this));
        descriptionEdit.addTextChangedListener(new InformationInputWatcher(this));
    }

    @Override
    public void onDestroy() {
        // Drops all pending messages and posted runnables, including a delayed
        // InformationReportRunnable, so none of them runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 处理返回键点击事件,返回调用页面
     *
     * @param keyCode 点击键的id
     * @param event   事件包装对象
     * @return true 见api
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back arrow: it returns deviceId only if changed is
        // set, then closes via ActivityStack. Returning true consumes the key, so the default back
        // handling doesn't run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (changed) {
                intent.putExtra("deviceId", deviceId);
            }
            setResult(Activity.RESULT_OK, intent);
            // 关闭当前页面
            ActivityStack.finishByNames(new String[]{"Information",});
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 恢复数据
     *
     * @param savedInstanceState 序列化的数据
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 保存数据
     *
     * @param outState 序列化的数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes deviceId, changed and the whole device under the keys onCreate reads back, so the
        // page can be rebuilt without DeviceListManager.
        CommonUtils.saveSettings(outState);
        outState.putString("deviceId", deviceId);
        outState.putBoolean("change", changed);
        outState.putSerializable("device", device);
    }

    /**
     * 弹出获取图片方式的选择窗口
     */
    private void showPhotoDialog() {
        // Shown first, then given its layout; content set before show would be replaced when the
        // AlertDialog builds its own layout.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.chat_picture);
        // 获取图片选择窗口的按钮组件
        Button take = (Button) dialog.findViewById(R.id.take_photo);
        Button choice = (Button) dialog.findViewById(R.id.choose_photo);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);


        take.setOnClickListener(v -> {
            // 存储不可用时提示用户
            if (!CommonUtils.ensureStorageDir()) {
                CommonUtils.showSingleToast(this, R.string.storage_unusable);
                return;
            }
            // 调用相机拍照
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes to AppConstants.defaultDir, the same file that onActivityResult
            // case 1 hands to the crop.
            File file = new File(AppConstants.defaultDir);
            Uri uri;
            // Same URI choice as in the crop step: a FileProvider URI above API 23, a file URI
            // otherwise.
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(InformationActivity.this,
                        "com.garvebex.la.qiqilcy", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 1);
            dialog.dismiss();
        });
        choice.setOnClickListener(v -> {
            // 从相册中获取图片
            Intent intent;
            // KitKat and later use the document picker, and older releases use ACTION_PICK. Both
            // are filtered to images and come back as request 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent = new Intent(Intent.ACTION_PICK);
            }
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
            dialog.dismiss();
        });
        // 取消图片获取操作
        cancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * 根据变量的值刷新各个view中的值
     */
    private void refreshViews() {
        // 显示详情
        nameEdit.setText(deviceName);
        descriptionEdit.setText(deviceDescription);
        // 显示浇水方式
        if(device.wateringType == 0) {
            // Type 0 checks pump directly and leaves wateringType at its default 0. Any other
            // stored value is shown as electric and sets wateringType to 1. For example, a stored
            // 2 shows as electric with wateringType 1, which differs from 2, so saving with no
            // other edit still sends a request.
            pumpCheck.setChecked(true);
            electCheck.setChecked(false);
        }
        if(device.wateringType != 0) {
            setWateringType(false);
        }
        // 显示头像
        String avatarPath = device.headerUrl;
        Object url = avatarPath;
        // Options are built on the first refresh only and reused afterwards.
        if (requestOptions == null) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(20))
                    .placeholder(R.drawable.garvebex_header)
                    .error(R.drawable.garvebex_header);
        }
        // An empty or null headerUrl loads the bundled header drawable; otherwise the path string
        // itself is handed to Glide.
        RequestBuilder<Drawable> builder = Glide
                .with(InformationActivity.this).load(TextUtils.isEmpty(avatarPath) ?
                        R.drawable.garvebex_header : url);
        builder.apply(requestOptions);
        builder.into(pictureView);
    }

    /**
     * Keeps the two options mutually exclusive and maps pump to 0 and electric to 1.
     */
    private void setWateringType(boolean pump) {
            pumpCheck.setChecked(pump);
            electCheck.setChecked(!pump);
            wateringType = pump ? 0 : 1;
    }

    /**
     * Shows the picker only for request code 5 once camera and write storage are both held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // 请求码5为相机存储授权, 两项授权均已给定时显示选择窗口
        if (requestCode == 5 && EasyPermissions.hasPermissions(this,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPhotoDialog();
        }
    }

    /**
     * Takes a crop result whose extras hold the bitmap under "data"; a result without extras
     * changes nothing. Otherwise the old avatar file is deleted, the bitmap is saved under
     * deviceId, headerUrl is pointed at the new path, changed is set, and message 3 is sent to the
     * handler.
     */
    final void handlePhotoResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // 删除旧的头像
            String headerUrl = device.headerUrl;
            // Only a non-empty headerUrl that names an existing file is deleted, and the result of
            // the delete is ignored.
            if (!TextUtils.isEmpty(headerUrl)) {
                File oldFile = new File(headerUrl);
                if (oldFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    oldFile.delete();
                }
            }
            final String path = CommonUtils.saveBitmap(deviceId, photo);
            device.headerUrl = path;
            changed = true;
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Only permanently denied permissions lead to the settings dialog. A plain denial does
        // nothing, and the next avatar tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            // 授权被永久拒绝时弹窗提示用户, 提示用户进行人工授权处理
            final AppSettingsDialog.Builder builder =
                    new AppSettingsDialog.Builder(this);
            builder.setRationale(R.string.camera_storage_granted_never_hint);
            builder.setPositiveButton(android.R.string.ok);
            builder.setNegativeButton(android.R.string.cancel);
            builder.build().show();
        }
    }
}
