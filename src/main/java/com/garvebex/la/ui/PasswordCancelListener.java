/*
 * When the loading dialog is cancelled, sets the camera activity's isStarted flag through the
 * receiver, which makes CameraMainReceiver ignore later check-password results.
 */
package com.garvebex.la.ui;

import android.content.DialogInterface;

/**
 * 监听密码验证对话框的取消，设置标志使后续的密码验证回执被忽略
 */
class PasswordCancelListener implements DialogInterface.OnCancelListener {
    final CameraMainReceiver receiver;

    PasswordCancelListener(CameraMainReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        receiver.activity.isStarted = true;
    }
}
