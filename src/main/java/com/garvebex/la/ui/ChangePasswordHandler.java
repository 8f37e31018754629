/*
 * Handles the password-change reply on the UI thread for ChangePassword. A CHANGE_PASSWORD_CTOS
 * message carries the server JSON in obj. When the change was accepted locally, the new password
 * is stored and the reply is inspected. A zero error code saves the new sessionId and posts
 * SAVE_SUCCESS; 998 starts a ConnectChangeThread. A SAVE_SUCCESS message shows save_success and
 * finishes the activity.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.account.auth.CommonUtils;
import core.account.model.AccountInfo;

import com.garvebex.la.R;
import com.landalia.global.AccountStore;
import com.p2p.core.network.ModifyLoginPasswordResult;
import com.p2p.core.network.NetManager;

import org.json.JSONObject;

class ChangePasswordHandler extends Handler {
    final static int SAVE_SUCCESS = 2;
    final static int CHANGE_PASSWORD_CTOS = 1;

    final ChangePassword activity;

    ChangePasswordHandler(ChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // A change rejected by PasswordChanger leaves changing false, so only the save_failed
        // toast is shown.
        if (msg.what == CHANGE_PASSWORD_CTOS) {
            if (activity.changing) {
                // The new password is written to preferences before the reply is checked, so it is
                // stored whatever the server answers.
                activity.preferences.edit()
                        .putString("password", activity.newPassword)
                        .commit();
                JSONObject json = (JSONObject) msg.obj;
                if (json != null) {
                    activity.changing = false;
                    ModifyLoginPasswordResult result = NetManager.createModifyLoginPasswordResult(json);
                    // error_code must be a decimal integer string, since Integer.parseInt throws
                    // otherwise.
                    if (Integer.parseInt(result.error_code) == 0) {
                        Log.e("ChangePassword", "changePassword--Camera ------ SUCCESS");
                        AccountInfo account = AccountStore.getInstance().getAccount(activity);
                        account.sessionId = result.sessionId;
                        AccountStore.getInstance().saveAccount(activity, account);
                        activity.handler.sendEmptyMessage(SAVE_SUCCESS);
                    } else if (Integer.parseInt(result.error_code) == 998) {
                        Log.e("ChangePassword", "changePassword--Camera ------ CONNECT_CHANGE");
                        new ConnectChangeThread(this).start();
                    } else {
                        Log.e("ChangePassword", "changePassword--Camera ------ result.error_code");
                        activity.preferences.edit()
                                .putString("camera_password", activity.oldPassword)
                                .commit();
                        activity.handler.sendEmptyMessage(SAVE_SUCCESS);
                    }
                } else {
                    Log.e("ChangePassword", "changePassword--Camera ------ json==null");
                    activity.preferences.edit()
                            .putString("camera_password", activity.oldPassword)
                            .commit();
                    activity.handler.sendEmptyMessage(SAVE_SUCCESS);
                }
            } else {
                CommonUtils.showSingleToast(activity, R.string.save_failed);
            }
        }

        // This check is separate rather than an else branch because SAVE_SUCCESS arrives as its
        // own later message, sent by the branches above.
        if (msg.what == SAVE_SUCCESS) {
            CommonUtils.showSingleToast(activity, R.string.save_success);
            activity.finish();
        }
    }
}
