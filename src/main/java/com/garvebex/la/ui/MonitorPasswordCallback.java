/*
 * Holds a password given at construction and passes it unchanged to MonitorActivity.verifyPassword
 * when the dialog is confirmed, so the value checked is the one the callback was built with.
 */
package com.garvebex.la.ui;

import com.landalia.view.DialogManager;

/**
 * 对话框确认回调
 * 确认后将保存的密码交给MonitorActivity处理
 */
class MonitorPasswordCallback implements DialogManager.OnConfirmCallback {
    final MonitorActivity activity;
    final String password;

    MonitorPasswordCallback(MonitorActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onConfirm() {
        activity.verifyPassword(password);
    }
}
