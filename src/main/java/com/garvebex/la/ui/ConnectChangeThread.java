package com.garvebex.la.ui;

import org.json.JSONObject;

/**
 * Error 998 from the camera account service means the connection changed under the request, so
 * the camera password change is sent once more and its reply handled as the first one was.
 */
class ConnectChangeThread extends Thread {
    final ChangePasswordHandler handler;

    ConnectChangeThread(ChangePasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The account password is already changed; only the camera account's request is repeated.
        handler.activity.changing = true;
        JSONObject data = handler.activity.modifyPassword();
        handler.obtainMessage(ChangePasswordHandler.CHANGE_PASSWORD_CTOS, data).sendToTarget();
    }
}
