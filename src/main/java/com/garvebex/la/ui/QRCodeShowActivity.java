/*
 * Switches between two QR codes using two checked tabs: a bundled app-download image, shown first,
 * and a login code built from the stored session user name and password. The login bitmap is made
 * by a QrCodeGenerateTask on a pool thread behind a loading dialog. When qrBitmap is already set,
 * switching back to the login tab loads it without generating again.
 */
package com.garvebex.la.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import app.account.auth.CommonUtils;

import com.bumptech.glide.Glide;
import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

/**
 * 二维码显示界面
 */
public class QRCodeShowActivity extends BaseActivity {

    ImageView qrImageView;
    private CheckedTextView downloadTab;
    private CheckedTextView loginTab;
    LoadingDialog loadingDialog;
    Bitmap qrBitmap;

    private void generateLoginQr() {
        // Creates the dialog if none exists yet; onCreate normally makes one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        String userName = SessionConfig.getInstance().getUserName();
        String password = SessionConfig.getInstance().getPassword();
        // User name and password are joined around a fixed separator and passed through
        // CommonUtils.shuffle before being handed to the generator task.
        String qrCodeContent = userName + "@LcY#" + password;
        qrCodeContent = CommonUtils.shuffle(qrCodeContent);
        ThreadPoolManager.getInstance().addTask(new QrCodeGenerateTask(this, qrCodeContent));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_back) {
            finish();
            return;
        }
        if (v.getId() == R.id.ctv_qr_code_download) {
            // Tapping the tab that is already checked does nothing, so the image is not reloaded.
            if (downloadTab.isChecked()) {
                return;
            }
            downloadTab.setChecked(true);
            loginTab.setChecked(false);
            Glide.with(this).load(R.drawable.app_down_qr_code).into(qrImageView);
            return;
        }
        if (v.getId() == R.id.ctv_qr_code_login) {
            if (loginTab.isChecked()) {
                return;
            }
            downloadTab.setChecked(false);
            loginTab.setChecked(true);
            if (qrBitmap == null) {
                generateLoginQr();
            } else {
                Glide.with(this).load(qrBitmap).into(qrImageView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qrcode_show);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        downloadTab = (CheckedTextView) findViewById(R.id.ctv_qr_code_download);
        loginTab = (CheckedTextView) findViewById(R.id.ctv_qr_code_login);
        qrImageView = (ImageView) findViewById(R.id.iv_qr_code_view);
        downloadTab.setOnClickListener(this);
        loginTab.setOnClickListener(this);
        Glide.with(this).load(R.drawable.app_down_qr_code).into(qrImageView);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onDestroy() {
        // qrBitmap is not recycled: Glide keeps it in its memory cache
        if (loadingDialog != null) {
            // The loading dialog is dismissed before the activity is torn down, so it does not
            // outlive its window.
            LoadingDialog.dismiss(loadingDialog);
        }
        super.onDestroy();
    }
}
