/*
 * Hands a new camera's Wi-Fi setup to a separate companion app and records the camera as a contact
 * once that app reports success. onCreate reads the home Wi-Fi name and password and the camera
 * hotspot name and password from the intent. It then either launches the companion app or, when
 * the version check fails, offers to download it. The launch uses request code 0, whose OK result
 * sends a success broadcast and runs saveCameraContact. Results for codes 1 and 2 relaunch the app
 * or install the downloaded package.
 */
package com.garvebex.la.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.account.auth.UpdateChecker;
import app.p2p.setting.SleepUtils;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.text.DecimalFormat;

public class CameraConnectNewActivity extends BaseActivity {
    /**
     * Download state is package-visible; within this class only installApk reads apkFile, and only
     * when it is non-null and the file exists.
     */
    int downloadProgress;
    String progressSizeText;
    String totalSizeText;
    File apkFile;
    AlertDialog downloadDialog;
    DecimalFormat decimalFormat;
    SeekBar progressBar;
    TextView progressText;

    /**
     * Built with this activity; it receives message 4 when showDownloadDialog cannot start the
     * download.
     */
    Handler handler = new CameraConnectHandler(this);

    private UpdateChecker.UpdateListener downloadListener = new DownloadProgressListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonUtils.logInfo("New_Camera", String.format("request = %d ; result = %d  ", requestCode, resultCode));
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent("com.yoosee.RADAR_SET_WIFI_SUCCESS");
                AppBroadcaster.sendBroadcast(CameraConnectNewActivity.this, intent);
                saveCameraContact();
                finish();
            } else {
                finish();
            }
        }

        // Code 1 with OK relaunches the companion app; any other result closes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                launchCameraApp();
            } else {
                finish();
            }
        }

        // Code 2 with OK installs apkFile; other results leave the screen open.
        if(requestCode == 2) {
            if (resultCode == RESULT_OK) {
                installApk();
            }
        }
    }

    private Context context;
    private String ssidName;
    private String wifiPassword;
    private String cameraSsid;
    private String cameraPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_connect_new);
        context = CameraConnectNewActivity.this;

        Intent intent = getIntent();
        ssidName = intent.getStringExtra("ssidname");
        wifiPassword = intent.getStringExtra("wifiPwd");
        // A hotspot name found in quotes ("\"GW_AP_1234567\"") is used without them.
        cameraSsid = intent.getStringExtra("cameraSSID").replace("\"", "");
        cameraPassword = intent.getStringExtra("cameraPwd");

        // Compares the installed companion version with the one saved under the same key in the
        // "user" preferences (default -1). With nothing saved and version 5 installed, 5 < -1 is
        // false, so the app launches directly. A negative installed version, or one below the
        // saved value, brings up the download prompt.
        int versionCode = CommonUtils.getVersionCode(this, "com.jingli.camera");
        int versionCodeUsed = getSharedPreferences("user", Context.MODE_PRIVATE).getInt("com.jingli.camera", -1);
        if (versionCode < 0 || versionCode < versionCodeUsed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("配置新摄像头需要下载额外配置组件，是否立即下载安装？")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> showDownloadDialog())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> {
                        // Declining the download leaves no way to continue, so the screen closes.
                        d.dismiss();
                        finish();
                    })
                    .create()
                    .show();
        } else {
            launchCameraApp();
        }
    }

    /***
     * 缓存添加联系人信息
     */
    private void saveCameraContact() {
        // The camera ID is the hotspot name without its first six characters, the length of the
        // "GW_AP_" prefix the previous screen searched for, so "GW_AP_7654321" gives "7654321".
        // The camera password becomes the contact's password.
        String contactId = cameraSsid.substring(6), password = cameraPassword;
        Contact c = ContactStore.getInstance().findContact(contactId);
        // A contact with the same ID is replaced. It is taken out of the camera list and the local
        // store, and its per-session folder on external storage is deleted before the fresh
        // contact is added.
        if (c != null) {
            CommonUtils.updateCameraList(c, false);//remove from cameralist in local
            ContactStore.getInstance().deleteContact(c, null);//仅删除本地联系人信息
            SleepUtils.deleteFile(new File("/sdcard/yoosee/" + NpcCommon.sessionKey + "/" + c.contactId));//删除本地联系人信息/sdcard/yoosee/
        }
        // IDs beginning with '0' become type 3 and others type 0; the ID also serves as the
        // display name.
        int type = contactId.charAt(0) == '0' ? 3: 0;

        Contact contact = new Contact();
        contact.contactId = contactId;
        contact.contactType = type;
        contact.activeUser = NpcCommon.sessionKey;
        contact.messageCount = 0;
        contact.contactName = contactId;
        contact.userPassword = password;
        contact.contactPassword = P2PHandler.getInstance().EntryPassword(password);

        ContactStore.getInstance().addContact(contact);//添加联系人本地缓存

        CommonUtils.updateCameraList(contact,true);
        sendContactBroadcasts(contact);//update contact information to ui
    }

    private void showDownloadDialog() {
        // The "0.0" format is created once and kept for later dialogs.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        downloadDialog = new AlertDialog.Builder(this)
                .create();
        downloadDialog.show();
        Window win = downloadDialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }
        // The layout is set after show() because AlertDialog builds its own content when first
        // shown, which would replace a view set earlier. The progress views can only be looked up
        // after this.
        downloadDialog.setContentView(R.layout.dialog_apk_download);
        progressBar = (SeekBar) downloadDialog.findViewById(R.id.sb_download_progress);
        progressText = (TextView) downloadDialog.findViewById(R.id.tv_download_text);
        downloadDialog.setCancelable(true);
        //点击外部区域不取消显示
        downloadDialog.setCanceledOnTouchOutside(false);
        // downloadApk reports progress through downloadListener; if it returns false, message 4
        // goes to the handler at once.
        if (!UpdateChecker.downloadApk(downloadListener,
                "https://www.pgyer.com/apiv2/app/install?appKey=YOUR_APP_KEY&_api_key=YOUR_API_KEY")) {
            handler.sendEmptyMessage(4);
        }
    }

    final void installApk() {
        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Uri uri;
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(this, "com.garvebex.la.qiqilcy", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.parse("file://" + apkFile.toString());
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
            // The screen closes once the installer has been started.
            finish();
        }
    }



    private void launchCameraApp() {
        // Each value is Uri.encode'd so characters such as '&', '=' or spaces in a password cannot
        // split the query; for example pwd "a&b" is sent as "a%26b".
        String url = "thinkemb://com.jingli.camera" + "?SSID=" + Uri.encode(ssidName) + "&pwd=" + Uri.encode(wifiPassword) + "&cameraSSID=" + Uri.encode(cameraSsid) + "&cameraPwd=" + Uri.encode(cameraPassword);
        Uri uri = Uri.parse(url);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        // Restricting the intent to the companion package means only that package can resolve the
        // custom-scheme URI carrying the passwords.
        it.setPackage("com.jingli.camera");
        it.setData(uri);
        // Request code 0 ties the companion app's result to the saving path in onActivityResult.
        startActivityForResult(it, 0);
    }

    /**
     * Sends four broadcasts. A contact refresh and an add-success notice carry the contact, and a
     * device-flag update carries its ID under "threeNum". A last refresh has no extras, and no
     * toast is shown.
     */
    private void sendContactBroadcasts(Contact contact) {
        Intent intent_refresh = new Intent();
        intent_refresh.setAction("com.yoosee.refresh.contants");
        intent_refresh.putExtra("contact", contact);
        AppBroadcaster.sendBroadcast(this, intent_refresh);

        Intent intent_refresh_device_flag = new Intent();
        intent_refresh_device_flag.setAction("com.yoosee.UPDATE_DEVICE_FALG");
        intent_refresh_device_flag.putExtra("threeNum",contact.contactId);
        AppBroadcaster.sendBroadcast(this, intent_refresh_device_flag);

        Intent intent_refresh2 = new Intent();
        intent_refresh2.setAction("com.yoosee.ADD_CONTACT_SUCCESS");
        intent_refresh2.putExtra("contact", contact);
        AppBroadcaster.sendBroadcast(this, intent_refresh2);

        Intent intent = new Intent();
        intent.setAction("com.yoosee.ACTION_REFRESH_NEARLY_TELL");
        AppBroadcaster.sendBroadcast(this, intent);
    }
}
