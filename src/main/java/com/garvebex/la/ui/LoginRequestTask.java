/*
 * Performs the login that the activity's switch selects: checked means phone login with the saved
 * account, the country code and this code; unchecked means password login with the saved email and
 * password. Either result goes to the activity handler as message 1.
 */
package com.garvebex.la.ui;

import android.os.Message;

import app.account.auth.LoginHelper;

class LoginRequestTask implements Runnable {
    
    final LoginActivity activity;
    final String code;
    
    LoginRequestTask(LoginActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }
    
    @Override
    public void run() {
        String result;
        if (activity.loginWaySwitch.isChecked()) {
            result = LoginHelper.create().getPhoneLoginError(activity.savedEmail, activity.countryCode, code, activity);
        } else {
            result = LoginHelper.create().getLoginError(activity.savedEmail, activity.savedPassword);
        }
        Message.obtain(activity.handler, 1, result).sendToTarget();
    }
}
