/*
 * Turns firmware broadcasts into changes on the CameraUpdateActivity it was built with: check
 * results, download progress, cancel, request acknowledgements and unsupported devices. It writes
 * that activity's views, flags and contact fields directly. Acknowledgements with result 9998 send
 * the same P2PHandler request again with the contact's stored id and password.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.global.ContactStore;
import com.p2p.core.P2PHandler;

/**
 * Replies to the firmware check, update and cancel requests of CameraUpdateActivity.
 */
class CameraUpdateReceiver extends BroadcastReceiver {
    final CameraUpdateActivity activity;

    CameraUpdateReceiver(CameraUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.yoosee.RET_CHECK_DEVICE_UPDATE")) {
            // 检查结果：1 有新版本，72 可从SD卡升级，其余无可用升级
            int result = intent.getIntExtra("result", -1);
            String curVersion = intent.getStringExtra("cur_version");
            String upgVersion = intent.getStringExtra("upg_version");
            activity.progressBar.setVisibility(View.GONE);
            activity.contentText.setVisibility(View.VISIBLE);
            // For an offer the versions and the result code are stored on contact before
            // showUpdateOffer is called.
            if (result == 1 || result == 72) {
                activity.contact.Update = result;
                activity.contact.cur_version = curVersion;
                activity.contact.up_version = upgVersion;
                activity.isUpdate = true;
                activity.showUpdateOffer();
            } else {
                activity.isUpdateAvailable = false;
                String text = activity.getString(R.string.device_is_latest_version);
                // Without a current version only the latest-version text is shown; with one, the
                // current-version text and version are put in front, joined by a comma.
                if (curVersion != null) {
                    text = activity.getString(R.string.current_version_is) + curVersion + "," + text;
                }
                activity.contentText.setText(text);
                activity.button1Text.setText(R.string.ok);
            }
        } else if (action.equals("com.yoosee.RET_DO_DEVICE_UPDATE")) {
            // 升级进度：result 1 为进度值，65 为完成，其余为失败
            int result = intent.getIntExtra("result", -1);
            int value = intent.getIntExtra("value", 0);
            activity.contentText.setVisibility(View.VISIBLE);
            if (result == 1) {
                // A value of 42 shows the download text followed by 42%; the progress bar stays
                // visible until completion or failure.
                activity.contentText.setText(activity.getString(R.string.down_device_update) + value + "%");
            } else if (result == 65) {
                // The stored device record is given the version just installed, taken from the
                // up_version saved by the check.
                ContactStore.getInstance().updateDeviceVersion(activity.contact.contactId, 0,
                        activity.contact.up_version, activity.contact.up_version);
                activity.progressBar.setVisibility(View.GONE);
                activity.contentText.setText(R.string.update_success);
                activity.button1Text.setText(R.string.ok);
            } else {
                activity.progressBar.setVisibility(View.GONE);
                activity.contentText.setText(R.string.update_failed);
                activity.button1Text.setText(R.string.ok);
            }
        } else if (action.equals("com.yoosee.RET_CANCEL_DEVICE_UPDATE")) {
            // Cancel only hides the progress bar; texts and buttons stay as they were.
            activity.progressBar.setVisibility(View.GONE);
        } else if (action.equals("com.yoosee.ACK_RET_CHECK_DEVICE_UPDATE")
                || action.equals("com.yoosee.ACK_RET_DO_DEVICE_UPDATE")
                || action.equals("com.yoosee.ACK_RET_CANCEL_DEVICE_UPDATE")) {
            int result = intent.getIntExtra("result", -1);
            // 9999 closes the screen; 9998 resends the check or update request each time it
            // arrives, while a cancel acknowledgement with 9998 and any other result do nothing.
            if (result == 9999) {
                ToastUtil.showToast(activity.context, R.string.password_error);
                activity.finish();
            } else if (result == 9998) {
                // 网络错误，重发同一请求
                if (action.equals("com.yoosee.ACK_RET_CHECK_DEVICE_UPDATE")) {
                    P2PHandler.getInstance().checkDeviceUpdate(activity.contact.contactId, activity.contact.contactPassword);
                } else if (action.equals("com.yoosee.ACK_RET_DO_DEVICE_UPDATE")) {
                    P2PHandler.getInstance().doDeviceUpdate(activity.contact.contactId, activity.contact.contactPassword);
                }
            }
        } else if (action.equals("com.yoosee.RET_DEVICE_NOT_SUPPORT")) {
            // An unsupported device ends the screen after the toast.
            ToastUtil.showToast(activity.context, R.string.not_support);
            activity.finish();
        }
    }
}
