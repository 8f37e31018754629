/*
 * Handles account-screen messages after closing any showing loading dialog. Message 0 drives the
 * verification button countdown. Messages 1 and 2 report registration and password-change results,
 * where a String payload is an error shown as is. Message 3 shows a failed code request and makes
 * the button clickable again.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;

class UserAccountHandler extends Handler {
    
    final UserAccountActivity activity;
    
    UserAccountHandler(UserAccountActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        
        if (message.what == 0) {
            // The countdown thread is started on the first tick only
            if (activity.pageState == 60) {
                activity.workerThread = new Thread(activity.resetTask);
                activity.workerThread.start();
            }
            
            // Above zero, the button reads "resend (Ns)"; at zero, it turns blue, shows the
            // get-code text and accepts clicks again.
            if (activity.pageState > 0) {
                activity.verificationButton.setText("重新发送(" + activity.pageState + "s)");
            } else {
                activity.verificationButton.setTextColor(activity.getResources().getColor(R.color.blue_08));
                activity.verificationButton.setText("获取验证码");
                activity.verificationButton.setClickable(true);
            }
        } else if (message.what == 1) {
            if (message.obj != null && message.obj instanceof String) {
                CommonUtils.showSingleToast(activity, (String) message.obj);
            } else {
                CommonUtils.showSingleToast(activity, "注册成功，请返回登录界面进行登录");
            }
        }
        
        if (message.what == 2) {
            if (message.obj != null && message.obj instanceof String) {
                CommonUtils.showSingleToast(activity, (String) message.obj);
            } else {
                CommonUtils.showSingleToast(activity, "修改成功，下次请使用新密码登录");
                // After a successful password change, the success toast shows first, and
                // UserAccountTrackRunnable runs two seconds later on this handler's thread,
                // receiving this handler.
                activity.handler.postDelayed(new UserAccountTrackRunnable(this), 2000);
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
