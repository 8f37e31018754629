/*
 * Runs one account request off the UI thread and reports the outcome to the activity's handler.
 * The activity's command field picks the request: 1 calls registerPhone, 2 calls modifyPassword.
 * The same command value becomes the message's what, so the handler knows which request finished,
 * and the message carries the returned reason string, where empty or null means success.
 */
package com.garvebex.la.ui;

import android.os.Message;
import android.text.TextUtils;

import app.account.auth.DeviceCommands;

import com.garvebex.app.net.SessionConfig;

class AccountActionRunnable implements Runnable {
    final UserAccountActivity userAccountActivity;
    final String account;
    final String verifyCode;
    final String password;

    AccountActionRunnable(UserAccountActivity activity, String accountValue, String verifyCodeValue, String passwordValue) {
        userAccountActivity = activity;
        account = accountValue;
        verifyCode = verifyCodeValue;
        password = passwordValue;
    }

    @Override
    public void run() {
        Message msg = Message.obtain(userAccountActivity.handler, userAccountActivity.command);
        // For any command other than 1 or 2, reason stays null and a message is still sent.
        String reason = null;
        if (userAccountActivity.command == 1) {
            reason = DeviceCommands.getInstance().registerPhone(userAccountActivity.countryCode, account, verifyCode, password);
        }
        if (userAccountActivity.command == 2) {
            reason = DeviceCommands.getInstance().modifyPassword(userAccountActivity.countryCode, account, verifyCode, password);
            if (TextUtils.isEmpty(reason)) { // success.
                // On success the new password is written both to preferences and to SessionConfig,
                // so later logins from either source use it.
                userAccountActivity.prefs.edit().putString("password", password).apply();
                SessionConfig.getInstance().setPassword(password);
            }
        }
        msg.obj = reason;
        msg.sendToTarget();
    }
}
