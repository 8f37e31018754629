/*
 * Callback from the SMS SDK for verification code events. Only event 2 is handled. On success it
 * stops the activity's worker thread if it is running, sets pageState to 60 and sends message 0.
 * On failure it sends message 3 carrying an error text for display.
 */
package com.garvebex.la.ui;

import android.os.Message;
import android.text.TextUtils;

import cn.smssdk.EventHandler;

import org.json.JSONObject;

class SmsEventHandler extends EventHandler {
    final UserAccountActivity userAccountActivity;

    SmsEventHandler(UserAccountActivity activity) {
        userAccountActivity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        switch (event) {
            case 2:
                if (result == -1) { // success.
                    if (userAccountActivity.workerThread != null && userAccountActivity.workerThread.isAlive()) {
                        // A running worker thread is interrupted before the page state is reset,
                        // so it does not keep going alongside the new state.
                        userAccountActivity.workerThread.interrupt();
                    }
                    userAccountActivity.pageState = 60;
                    userAccountActivity.handler.sendEmptyMessage(0);
                } else {
                    String tipMessage = null;
                    // When data is a Throwable, its message is kept first, and if it parses as
                    // JSON with a detail field, that field replaces it; a parse failure keeps the
                    // raw message.
                    if (data instanceof Throwable) {
                        Throwable throwable = (Throwable) data;
                        tipMessage = throwable.getMessage();
                        try {
                            JSONObject jsonObject = new JSONObject(tipMessage);
                            tipMessage = jsonObject.getString("detail"); // error
                            // tip.
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty or missing text, including when data is not a Throwable, falls back
                    // to a fixed failure message.
                    if (TextUtils.isEmpty(tipMessage))
                        tipMessage = "发送验证码失败";
                    Message message = Message.obtain(userAccountActivity.handler, 3, tipMessage);
                    message.sendToTarget();
                }
        }
    }
}
