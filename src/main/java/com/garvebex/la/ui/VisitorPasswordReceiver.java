/*
 * Handles the two broadcasts about a visitor-password change on ModifyNpcVisitorPasswordActivity:
 * the final result and an acknowledgement. Both can close the activity's progress dialog, and both
 * report the outcome through toasts. On a result of 0 the receiver returns either the new password
 * or "0" to the calling activity through setResult, then finishes the activity.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvebex.la.R;
import app.p2p.setting.ToastUtil;

/**
 * 广播接收器：处理访客密码设置结果和回执
 */
class VisitorPasswordReceiver extends BroadcastReceiver {
    final ModifyNpcVisitorPasswordActivity activity;

    VisitorPasswordReceiver(ModifyNpcVisitorPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.yoosee.RET_SET_VISITOR_DEVICE_PASSWORD")) {
            // 密码设置完成通知
            int result = intent.getIntExtra("result", -1);
            // The dialog is dismissed for every final result, success or failure, before the
            // result value is checked.
            if (activity.dialog != null) {
                activity.dialog.dismiss();
                activity.dialog = null;
            }

            if (result == 0) {
                // 设置/取消成功
                ToastUtil.showToast(activity.context, R.string.modify_success);
                Intent resultIntent = new Intent();
                // useNewPassword decides which value goes back to the caller: the entered
                // newPassword, or "0", the value ModifyPasswordCallback saves.
                if (activity.useNewPassword) {
                    resultIntent.putExtra("visitorpwd", activity.newPassword);
                } else {
                    resultIntent.putExtra("visitorpwd", "0");
                }
                ((Activity) activity.context).setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            } else {
                // 操作失败
                ToastUtil.showToast(activity.context, R.string.operator_error);
            }
        } else if (intent.getAction().equals("com.yoosee.ACK_RET_SET_VISITOR_DEVICE_PASSWORD")) {
            // 密码设置回执
            int state = intent.getIntExtra("state", -1);
            // For 9999 the dialog is closed, while for 9998 it is left open; any other state,
            // including the -1 default, is ignored.
            if (state == 9999) {
                // 密码错误
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                    activity.dialog = null;
                }
                ToastUtil.showToast(activity.context, R.string.old_pwd_error);
            } else if (state == 9998) {
                // 网络错误
                ToastUtil.showToast(activity.context, R.string.net_error_operator_fault);
            }
        }
    }
}
