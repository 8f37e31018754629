/*
 * Receives SMS SDK callbacks and ignores every event except 2, and only handles that one while the
 * activity is resumed. A result of -1 resets the countdown to 60, interrupts any running countdown
 * thread so its sleep ends, and sends message 2 to restart it. Any other result becomes message 3
 * with an error text.
 */
package com.garvebex.la.ui;

import android.os.Message;
import android.text.TextUtils;

import cn.smssdk.EventHandler;

import org.json.JSONObject;

class LoginSmsEventHandler extends EventHandler {
    
    final LoginActivity activity;
    
    LoginSmsEventHandler(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void afterEvent(int event, int result, Object data) {
        if (!activity.resumed || event != 2) {
            return;
        }
        
        if (result == -1) {
            activity.verifyCountdown = 60;
            if (activity.workerThread != null && activity.workerThread.isAlive()) {
                activity.workerThread.interrupt();
            }
            activity.handler.sendEmptyMessage(2);
            return;
        }
        
        String errorMessage = null;
        if (data instanceof Throwable) {
            errorMessage = ((Throwable) data).getMessage();
            // When the throwable's message is JSON, its "detail" value replaces it; if parsing
            // fails, the raw message stays, and an empty or absent message falls back to the fixed
            // failure text.
            try {
                JSONObject json = new JSONObject(errorMessage);
                errorMessage = json.getString("detail");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "发送验证码失败";
        }
        
        Message.obtain(activity.handler, 3, errorMessage).sendToTarget();
    }
}
