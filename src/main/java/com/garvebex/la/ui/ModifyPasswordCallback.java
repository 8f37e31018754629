/*
 * On confirm, asks ModifyNpcVisitorPasswordActivity to save the string "0" as the visitor
 * password, the same value VisitorPasswordReceiver reports when no new password is used.
 */
package com.garvebex.la.ui;

import com.landalia.view.DialogManager;

/**
 * 对话框确认后以"0"保存访客密码
 */
class ModifyPasswordCallback implements DialogManager.OnConfirmCallback {
    final ModifyNpcVisitorPasswordActivity activity;

    ModifyPasswordCallback(ModifyNpcVisitorPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.savePassword("0");
    }
}
