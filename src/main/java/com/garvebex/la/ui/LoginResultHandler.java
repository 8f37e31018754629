/*
 * Handles login-screen messages after first closing any loading dialog. Message 1 carries the
 * login result: anything other than a String saves preferences and opens MainActivity, while a
 * String is shown as an error and the session is logged out. Message 2 drives the verification
 * button countdown, and message 3 shows a failed code request and re-enables the button.
 */
package com.garvebex.la.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;
import app.account.auth.LoginHelper;
import app.util.InputValidator;

import com.garvebex.la.R;
import com.garvebex.la.ui.utils.DisplayUtils;

class LoginResultHandler extends Handler {
    
    final LoginActivity activity;
    
    LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        
        if (message.what == 1) {
            // A String payload is the login error message
            if (message.obj == null || !(message.obj instanceof String)) {
                // Credentials are stored only when a login was requested on this screen. The email
                // is written with commit, which blocks until it is saved, and the password is
                // written only in password mode, never for phone login.
                if (activity.loginRequested) {
                    activity.preferences.edit().putString("email", activity.savedEmail).commit();
                    
                    if (!activity.loginWaySwitch.isChecked()) {
                        activity.preferences.edit().putString("password", activity.savedPassword).apply();
                    }
                }
                
                // The screen width is saved on every successful login, whether or not credentials
                // were stored.
                activity.preferences.edit().putInt("widthPixels", DisplayUtils.getWidthPixels(activity)).apply();
                Intent mainIntent = new Intent(activity, MainActivity.class);
                mainIntent.putExtra("result", "result");
                activity.startActivity(mainIntent);
                activity.finish();
            } else {
                String errorMessage = (String) message.obj;
                CommonUtils.showSingleToast(activity, errorMessage);
                InputValidator.required = true;
                LoginHelper.logout();
            }
        }
        
        if (message.what == 2) {
            // Only a tick at exactly 60, as sent after a code request resets the count, starts a
            // new worker thread; later ticks from 59 down to 1 only relabel the button.
            if (activity.verifyCountdown == 60) {
                activity.workerThread = new Thread(activity.pendingRunnable);
                activity.workerThread.start();
            }
            
            if (activity.verifyCountdown > 0) {
                activity.verificationButton.setText("重新发送(" + activity.verifyCountdown + "s)");
            } else {
                activity.verificationButton.setTextColor(activity.getResources().getColor(R.color.blue_08));
                activity.verificationButton.setText(R.string.get_vf_code);
                activity.verificationButton.setClickable(true);
            }
        }
        
        if (message.what == 3) {
            activity.verificationButton.setClickable(true);
            activity.verificationButton.setTextColor(activity.getResources().getColor(R.color.blue_08));
            String errorMessage = (String) message.obj;
            CommonUtils.showSingleToast(activity, errorMessage);
        }
    }
}
