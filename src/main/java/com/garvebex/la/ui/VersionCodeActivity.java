/*
 * Shows the current and the latest known app version and downloads and installs an update. The
 * update button gets a VersionCheckClickListener built with both versions. Downloading needs
 * storage permission: startDownloadWithPermission requests it, and EasyPermissions reports back to
 * onPermissionsGranted or onPermissionsDenied. startDownload opens a progress dialog and hands
 * downloadListener to UpdateChecker, and installApk opens the system installer on apkFile.
 */
package com.garvebex.la.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.auth.UpdateChecker;
import app.util.ActivityStack;

import com.garvebex.la.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Description 版本更新界面
 *
 */

public class VersionCodeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The downloaded and the total size, shown under the progress bar; for example "1.2Mb/12.3 Mb".
     */
    String progressSizeText;
    /**
     * startDownload disables it, so a second tap cannot open another download.
     */
    Button updateButton;
    /**
     * installApk reads it and does nothing while it is null or the file does not exist.
     */
    File apkFile;
    String totalSizeText;
    AlertDialog downloadDialog;
    SeekBar downloadProgress;
    TextView downloadText;
    int lastProgress;
    /**
     * Created on the first download with the pattern 0.0, which keeps one decimal place: 12.34
     * formats as 12.3.
     */
    DecimalFormat sizeFormat;

    /**
     * Receives message 4 when the download cannot start; onPause clears its queue once the
     * activity is finishing.
     */
    Handler progressHandler = new VersionUpdateHandler(this);
    private UpdateChecker.UpdateListener downloadListener = new DownloadProgressListener2(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 111 leads to an install attempt only when the returning screen reports
        // RESULT_OK; other request codes and cancels are ignored.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            installApk();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_code_layout);
        ActivityStack.push(this);
        TextView textView = (TextView) findViewById(R.id.tv_top_title);
        textView.setText(R.string.version);
        updateButton = (Button) findViewById(R.id.update);
        SharedPreferences sharedData = getSharedPreferences("user",
                MODE_PRIVATE);
        // The latest version comes from the user preferences under the key name. When none is
        // stored it falls back to 3.0.2, the same value shown as the current version.
        String latestVersion = sharedData.getString("name", "3.0.2");
        String currentVersion = String.format(getResources().getString(
                R.string.current_version), "3.0.2");
        String tempVersion = String.format(getResources().getString(R.string.latest_version),
                latestVersion);
        TextView currentVersionInfo = (TextView) findViewById(R.id.current_version);
        TextView latestVersionInfo = (TextView) findViewById(R.id.latest_version);
        currentVersionInfo.setText(currentVersion);
        latestVersionInfo.setText(tempVersion);
        findViewById(R.id.iv_top_back).setOnClickListener(new VersionCodeCloseListener(this));
        updateButton.setOnClickListener(
                new VersionCheckClickListener(this, "3.0.2", latestVersion));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is actually finishing; an ordinary pause keeps the
        // dialog and any pending messages.
        if (!isFinishing()) {
            return;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call back into the two methods below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public String getPageName() {
        return "VersionCode";
    }

    private void startDownload() {
        updateButton.setClickable(false);
        if (sizeFormat == null) {
            sizeFormat = new DecimalFormat("0.0");
        }
        // The dialog's layout is set after show(), because AlertDialog installs its own layout
        // when first shown and would replace a content view set earlier.
        downloadDialog = new AlertDialog.Builder(this).create();
        downloadDialog.show();
        Window window = downloadDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        downloadDialog.setContentView(R.layout.dialog_apk_download);
        downloadProgress = (SeekBar) downloadDialog.findViewById(R.id.sb_download_progress);
        downloadText = (TextView) downloadDialog.findViewById(R.id.tv_download_text);
        downloadDialog.setCancelable(true);
        // The back key cancels the dialog, but a touch outside it does not.
        downloadDialog.setCanceledOnTouchOutside(false);
        // When downloadApk reports false, message 4 is sent to progressHandler.
        boolean successful = UpdateChecker.downloadApk(downloadListener, null);
        if (!successful) {
            progressHandler.sendEmptyMessage(4);
        }
    }

    final void installApk() {
        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Uri uri;
            // From API 24 the installer gets a content URI from FileProvider with read permission
            // granted, because passing a file URI to another app throws there. Older versions use
            // the plain file URI.
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(this, "com.garvebex.la.qiqilcy", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.parse("file://" + apkFile.toString());
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    final void startDownloadWithPermission() {
        // Only the write permission is checked, but both storage permissions are requested under
        // request code 2.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_granted_hint),
                    2,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            startDownload();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        startDownload();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(R.string.storage_granted_never_hint)
                    .setPositiveButton(android.R.string.ok)
                    .setNegativeButton(android.R.string.cancel).build().show();
        }
    }

}
