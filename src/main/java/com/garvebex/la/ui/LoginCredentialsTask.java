/*
 * Runs a password login with credentials[0] and credentials[1], so the array needs at least two
 * entries. It posts the helper's result to the activity handler as message 1, where a non-String
 * result counts as success.
 */
package com.garvebex.la.ui;

import android.os.Message;

import app.account.auth.LoginHelper;

class LoginCredentialsTask implements Runnable {
    
    final LoginActivity activity;
    final String[] credentials;
    
    LoginCredentialsTask(LoginActivity activity, String[] credentials) {
        this.activity = activity;
        this.credentials = credentials;
    }
    
    @Override
    public void run() {
        String result = LoginHelper.create().getLoginError(credentials[0], credentials[1]);
        Message.obtain(activity.handler, 1, result).sendToTarget();
    }
}
