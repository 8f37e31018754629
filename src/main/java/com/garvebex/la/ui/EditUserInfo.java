/*
 * Lets the signed-in user view and change their avatar and nickname, and opens the password
 * screen. loadUserInfo fills in the avatar and nickname from DeviceListManager, using an MD5 of
 * the user name as the avatar key. Tapping the avatar first checks camera and storage permissions.
 * showPhotoChooser then starts a capture (request 1) or a gallery pick (request 2),
 * onActivityResult sends either image to a crop (request 3), and handleCropResult shows and saves
 * the cropped bitmap. The saved path and any returnNickname go back to the caller as the url and
 * nickname extras whenever the page closes, and every field survives recreation through the
 * saved-instance Bundle.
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
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityStack;
import app.util.AppConstants;
import app.ble.gatt.DeviceListManager;
import app.account.auth.CommonUtils;
import app.account.auth.LoginHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garvebex.la.R;
import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.ui.view.InputDialog;
import com.p2p.core.utils.MD5;
import com.p2p.core.utils.ThreadPoolManager;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class EditUserInfo extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView headView;
    TextView nicknameView;
    /**
     * Package-visible. Within this class it is only restored from saved state, and it is returned
     * as the nickname extra when non-empty.
     */
    String returnNickname;
    /**
     * Path of the newly saved avatar, set by handleCropResult and returned to the caller as the
     * url extra.
     */
    private String returnUrl;
    /**
     * Local path of the current avatar; handleCropResult deletes the file it names before saving
     * the new one.
     */
    private String pictureName;
    private String userName;
    private String nickname;
    /**
     * MD5 of userName. It is both the key for looking up the avatar path and the name under which
     * a cropped avatar is saved.
     */
    private String md5Name;
    /**
     * Circle-crop options with the default head as placeholder and error image. It is set in both
     * onCreate branches because handleCropResult applies it.
     */
    private RequestOptions requestOptions;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("md5Name", this.md5Name);
        outState.putString("returnURL", this.returnUrl);
        outState.putString("pictureName", this.pictureName);
        outState.putString("returnNickname", this.returnNickname);
        outState.putString("userName", this.userName);
        outState.putString("nickname", this.nickname);
        CommonUtils.saveSettings(outState);
        super.onSaveInstanceState(outState);
    }

    private void showPhotoChooser() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.chat_picture);
        Button take_photo = dialog.findViewById(R.id.take_photo);
        Button choose_photo = dialog.findViewById(R.id.choose_photo);
        Button cancel = dialog.findViewById(R.id.cancel);
        // The capture writes to the fixed file at AppConstants.defaultDir, which onActivityResult
        // later reads back for cropping.
        take_photo.setOnClickListener((v) -> {
            if (!CommonUtils.ensureStorageDir()) {
                CommonUtils.showSingleToast(this, R.string.storage_unusable);
                return;
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(AppConstants.defaultDir);
            Uri uri;
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(this, "com.garvebex.la.qiqilcy", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra("output", uri);
            startActivityForResult(intent, 1);
            dialog.dismiss();
        });
        choose_photo.setOnClickListener((v) -> {
            Intent intent;
            // API 19 and up uses the document picker and older versions the gallery pick; both
            // filter to images.
            if (Build.VERSION.SDK_INT >= 19) {
                intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            } else {
                intent = new Intent("android.intent.action.PICK");
            }
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
            dialog.dismiss();
        });
        cancel.setOnClickListener((v) -> {
            dialog.dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_user_info);
        ActivityStack.push(this);
        TextView titleText = (TextView) findViewById(R.id.tv_top_title);
        // 设置主标题
        titleText.setText("我的帐号");
        findViewById(R.id.iv_top_back).setOnClickListener(this::onClick);
        findViewById(R.id.fl_edit_user_head).setOnClickListener(this::onClick);
        findViewById(R.id.fl_edit_nickname).setOnClickListener(this::onClick);
        findViewById(R.id.fl_edit_user_password).setOnClickListener(this::onClick);
        headView = (ImageView) findViewById(R.id.iv_head_view);
        nicknameView = (TextView) findViewById(R.id.tv_nickname_view);
        // After recreation the fields are taken from the Bundle instead of being looked up again.
        // The session is rebuilt on a pool thread by logging out and then in with the stored email
        // and password.
        if (savedInstanceState != null) {
            this.md5Name = savedInstanceState.getString("md5Name");
            this.returnUrl = savedInstanceState.getString("returnURL");
            this.returnNickname = savedInstanceState.getString("returnNickname");
            this.userName = savedInstanceState.getString("userName");
            this.nickname = savedInstanceState.getString("nickname");
            this.pictureName = savedInstanceState.getString("pictureName");
            this.requestOptions = RequestOptions.circleCropTransform()
                    .error(R.drawable.user_head_default)
                    .placeholder(R.drawable.user_head_default);

            CommonUtils.restoreSettings(savedInstanceState);

            ThreadPoolManager.getInstance().addTask(()-> {
                LoginHelper.logout();
                SharedPreferences userInfo = getSharedPreferences("user", Context.MODE_PRIVATE);
                String userName = userInfo.getString("email", "");
                String password = userInfo.getString("password", "");
                // An empty stored password falls back to the one held by SessionConfig.
                if (TextUtils.isEmpty(password)) {
                    password = SessionConfig.getInstance().getPassword();
                }
                LoginHelper.login(userName, password);
            });
        } else {
            loadUserInfo();
        }
    }

    /**
     * Takes the user name from SessionConfig. If that is empty it uses the email in the "user"
     * preferences and writes it back to SessionConfig, so later lookups find it.
     */
    private void loadUserInfo() {
        this.userName = SessionConfig.getInstance().getUserName();
        this.requestOptions = RequestOptions.circleCropTransform()
                .error(R.drawable.user_head_default)
                .placeholder(R.drawable.user_head_default);
        if (TextUtils.isEmpty(this.userName)) {
            SharedPreferences pref = this.getSharedPreferences("user", Context.MODE_PRIVATE);
            this.userName = pref.getString("email", "");
            SessionConfig.getInstance().setUserName(this.userName);
        }
        MD5 md5 = new MD5();
        this.md5Name = md5.getMD5ofStr(this.userName);
        this.pictureName = DeviceListManager.getInstance().getHeaderUrl(this.md5Name);
        // An empty path loads the bundled default head instead, so the ImageView is not left
        // blank.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(TextUtils.isEmpty(this.pictureName) ? R.drawable.user_head_default : this.pictureName);
        requestBuilder.apply(this.requestOptions);
        requestBuilder.into(this.headView);
        // The nickname is read through the same lookup, with the fixed key "nickname".
        this.nickname = DeviceListManager.getInstance().getHeaderUrl("nickname");
        this.nicknameView.setText(this.nickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_edit_user_password: {
                Intent intent = new Intent(this, UserAccountActivity.class);
                intent.putExtra("command", 2);
                this.startActivity(intent);
            }
            // falls through: the page also returns its results and closes
            case R.id.iv_top_back:
                // Extras are added only when non-empty, so the caller gets no url or nickname key
                // when nothing changed. The result code is RESULT_OK in every case.
                Intent data = new Intent();
                if (!TextUtils.isEmpty(this.returnUrl)) {
                    data.putExtra("url", this.returnUrl);
                }
                if (!TextUtils.isEmpty(this.returnNickname)) {
                    data.putExtra("nickname", this.returnNickname);
                }
                this.setResult(Activity.RESULT_OK, data);
                this.finish();
                break;
            case R.id.fl_edit_user_head: {
               // Only CAMERA and WRITE_EXTERNAL_STORAGE are checked, but READ_EXTERNAL_STORAGE is
               // requested as well, under request code 5. A grant then reaches
               // onPermissionsGranted.
               if (EasyPermissions.hasPermissions(
                       this,
                       Manifest.permission.CAMERA,
                       Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                   showPhotoChooser();
               } else {
                   EasyPermissions.requestPermissions(
                           this,
                           this.getString(R.string.photo_granted_hint),
                           5,
                           Manifest.permission.CAMERA,
                           Manifest.permission.WRITE_EXTERNAL_STORAGE,
                           Manifest.permission.READ_EXTERNAL_STORAGE);
               }
            }
            break;
            case R.id.fl_edit_nickname: {
                // The dialog starts with the nickname currently shown; NicknameDialogListener
                // decides what happens on confirm.
                InputDialog inputDialog = new InputDialog(this, new NicknameDialogListener(this));
                inputDialog.setTitle(R.string.rename_nickname);
                inputDialog.setInputText(this.nicknameView.getText());
                inputDialog.prepareInput();
                inputDialog.show();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        Uri sourceUri;
        // Request codes form a chain: a capture (1) or a gallery pick (2) starts a crop with
        // request code 3, and the crop's result goes to handleCropResult.
        switch (requestCode) {
            case 1:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // The crop reads the same file the camera wrote to, using the Uri form that
                // matches the API level, and 200 is passed to buildCropIntent with it.
                intent = new Intent();
                if (Build.VERSION.SDK_INT > 23) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sourceUri = FileProvider.getUriForFile(this, "com.garvebex.la.qiqilcy", new File(AppConstants.defaultDir));
                } else {
                    sourceUri = Uri.fromFile(new File(AppConstants.defaultDir));
                }
                CommonUtils.buildCropIntent(intent, sourceUri, 200);
                startActivityForResult(intent, 3);
                break;
            case 2:
                // The pick case checks only that data is present, not the result code.
                if (data != null) {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    CommonUtils.buildCropIntent(intent, data.getData(), 200);
                    startActivityForResult(intent, 3);
                    break;
                }
                break;
            case 3:
                // A null data here, such as from a cancelled crop, leaves the current avatar
                // unchanged.
                if (data != null) {
                    this.handleCropResult(data);
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key returns the same result extras as the back button, so the caller gets the
        // new avatar path either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            if (!TextUtils.isEmpty(this.returnUrl)) {
                data.putExtra("url", this.returnUrl);
            }
            if (!TextUtils.isEmpty(this.returnNickname)) {
                data.putExtra("nickname", this.returnNickname);
            }
            this.setResult(Activity.RESULT_OK, data);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // This callback can fire when only part of the request was granted, so both required
        // permissions are checked again before the chooser opens.
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPhotoChooser();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads to the settings dialog. After an ordinary denial nothing
        // happens, and the user can tap the avatar again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setRationale(R.string.camera_storage_granted_never_hint)
                    .setPositiveButton(android.R.string.ok)
                    .setNegativeButton(android.R.string.cancel)
                    .build()
                    .show();
        }
    }

    private void handleCropResult(Intent data) {
        // The cropped bitmap arrives in the "data" extra. The old avatar file is deleted and the
        // new bitmap is shown at once. It is then saved under md5Name, and its path becomes both
        // pictureName and returnUrl.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            if (!TextUtils.isEmpty(this.pictureName)) {
                File file = new File(this.pictureName);
                if (file.exists()) {
                    file.delete();
                }
            }
            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(this)
                    .load(bitmap);
            requestBuilder.apply(this.requestOptions);
            requestBuilder.into(this.headView);
            this.pictureName = CommonUtils.saveBitmap(this.md5Name, bitmap);
            this.returnUrl = this.pictureName;
        }
    }

    @Override
    public String getPageName() {
        return "EditUser";
    }
}
