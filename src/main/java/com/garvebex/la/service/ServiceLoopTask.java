/*
 * Runs the service's work loop on its own thread until NotificationService.running is cleared.
 * Each pass reads the network state and InputValidator flags, keeps or restores a logged-in
 * session, then takes one command from the session and hands it to the matching handle method on
 * the service. When cameraMode is false it only asks for a session (network up, required and
 * allowSpaces both false) and sleeps 5 seconds. A missing session leads to logout, a 5 second wait
 * and autoLogin; failed reads, null commands and CMDFF_ServerException results are skipped.
 */
package com.garvebex.la.service;

import android.os.SystemClock;

import com.garvebex.gillii.protocol.terminal.cmd.Command;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD09_ServerControlResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD11_ServerDelDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD78_ServerDelGroupSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAE_ServerReportWarningMsg;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;
import com.garvebex.app.net.AppSession;
import com.garvebex.app.net.AppSessionFactory;
import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.ui.utils.NetworkChecker;
import app.account.auth.LoginHelper;
import app.util.InputValidator;

class ServiceLoopTask implements Runnable {
    final NotificationService service;

    ServiceLoopTask(NotificationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.cameraHelper = new NetworkChecker(service.context);
        while (service.running) {
            boolean cNet = service.cameraHelper.isNetworkAvailable();
            service.cameraMode = InputValidator.enabled;
            if (!service.cameraMode) {
                if (cNet && !InputValidator.required && !InputValidator.allowSpaces) {
                    AppSessionFactory.getInstance().getSession();
                }
                SystemClock.sleep(5000);
                continue;
            }
            // When not logged in and InputValidator.required is false, logout runs before
            // autoLogin with a 300 ms pause between them.
            if (!InputValidator.required && !SessionConfig.getInstance().isLoggedIn()) {
                LoginHelper.logout();
                SystemClock.sleep(300L);
                LoginHelper.create().autoLogin();
            }
            AppSession session = AppSessionFactory.getInstance().getSession();
            if (session == null) {
                LoginHelper.logout();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // session不存在时重新登录
                LoginHelper.create().autoLogin();
                continue;
            }
            Command cmd;
            try {
                // Any exception from takeResponse restarts the pass, so running is checked again
                // before the next read.
                cmd = session.takeResponse();
            } catch (Exception e) {
                continue;
            }
            if (cmd == null || cmd instanceof CMDFF_ServerException) {
                continue;
            }
            // 按命令字节分发
            switch (cmd.CMDByte) {
                case -82:
                    service.handleWarningMsg((CMDAE_ServerReportWarningMsg) cmd);
                    break;
                case 9:
                    service.handleControlResult((CMD09_ServerControlResult) cmd);
                    break;
                case 17:
                    service.handleDelDeviceResult((CMD11_ServerDelDeviceResult) cmd);
                    break;
                case 120:
                    service.handleDelGroupResult((CMD78_ServerDelGroupSucc) cmd);
                    break;
            }
        }
    }
}
