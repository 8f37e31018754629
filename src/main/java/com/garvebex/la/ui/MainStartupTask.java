/*
 * Drops any current session and then logs in again with the user name and password stored in
 * SessionConfig, in that order, on whichever thread runs this task.
 */
package com.garvebex.la.ui;

import app.account.auth.LoginHelper;

import com.garvebex.app.net.SessionConfig;

class MainStartupTask implements Runnable {
    
    final MainActivity activity;
    
    MainStartupTask(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        LoginHelper.logout();
        LoginHelper.login(
                SessionConfig.getInstance().getUserName(),
                SessionConfig.getInstance().getPassword());
    }
}
