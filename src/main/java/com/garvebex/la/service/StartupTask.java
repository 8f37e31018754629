/*
 * Runs service setup in order: initSettings first, since checkVersion needs its preferences and
 * the login needs the email and password it loads.
 */
package com.garvebex.la.service;

import com.garvebex.la.camera.AccountLogin;

class StartupTask implements Runnable {
    final NotificationService service;

    StartupTask(NotificationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.initSettings();
        service.checkVersion();
        AccountLogin login = new AccountLogin(service.context, service.email, service.password);
        // 登录账号
        login.login(null);
    }
}
