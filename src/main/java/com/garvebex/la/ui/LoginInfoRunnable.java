/*
 * Restarts the session by logging out and then logging in again with the email and password stored
 * in preferences. If the stored password is empty, it falls back to the password held in
 * SessionConfig, which AccountActionRunnable updates after a successful password change.
 */
package com.garvebex.la.ui;

import android.text.TextUtils;

import app.account.auth.LoginHelper;

import com.garvebex.app.net.SessionConfig;

class LoginInfoRunnable implements Runnable {
    final InformationActivity informationActivity;

    /**
     * Creates a new instance of LoginInfoRunnable.
     */
    LoginInfoRunnable(InformationActivity activity) {
        informationActivity = activity;
    }

    @Override
    public void run() {
        LoginHelper.logout();
        String email = informationActivity.preferences.getString("email", "");
        String password = informationActivity.preferences.getString("password", "");
        LoginHelper.login(email, TextUtils.isEmpty(password) ? SessionConfig.getInstance().getPassword() : password);
    }
}
