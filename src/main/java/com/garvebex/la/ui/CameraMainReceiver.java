/*
 * Handles broadcasts for the camera list screen by comparing each action string with a fixed set
 * of names, then updating the owning CameraMainActivity's fields and views directly: its adapter,
 * network status bar, loading dialog and flags. Opening device settings spans two broadcasts. The
 * settings-entry action stores the contact, shows a loading dialog that outside touches cannot
 * close, clears isStarted and sends a password check. The later check-password acknowledgement
 * reads that stored contact and dialog. PasswordCancelListener sets isStarted back to true when
 * the dialog is cancelled, so an acknowledgement that arrives afterwards is ignored.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.ContactStore;
import com.landalia.view.DialogManager;
import com.p2p.core.P2PHandler;

/**
 * 广播接收器：处理设备状态变更、连接状态变化、密码验证结果等事件
 */
class CameraMainReceiver extends BroadcastReceiver {
    /**
     * Screen whose package-visible fields most branches read or write; PasswordCancelListener also
     * reaches the activity through this field.
     */
    final CameraMainActivity activity;

    CameraMainReceiver(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each branch compares getAction() with one literal, and an action that matches none of
        // them has no effect.
        if (intent.getAction().equals("com.yoosee.refresh.contants")) {
            // 设备列表刷新
            ContactStore.getInstance().refreshContacts();
            activity.adapter.notifyDataSetChanged();
        } else if (intent.getAction().equals("com.yoosee.GET_FRIENDS_STATE")) {
            // 好友/设备状态更新
            activity.adapter.notifyDataSetChanged();
            // This receiver only ever sets this flag to true; it never clears it.
            activity.refreshDone = true;
        } else if (intent.getAction().equals("com.yoosee.LOCAL_DEVICE_SEARCH_END")) {
            // 局域网设备扫描完成
            activity.adapter.notifyDataSetChanged();
        } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // 网络连接状态变化
            ConnectivityManager cm = (ConnectivityManager) activity.context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, and the outer
            // else then shows a generic network error instead of a type name.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // For an active network that is not connected, the toast appends getTypeName() to
                // the disconnected text, giving for example the message followed by "WIFI".
                if (!info.isConnected()) {
                    ToastUtil.showMessage(activity.context,
                        activity.context.getString(R.string.network_disconnected) + info.getTypeName());
                    activity.netStatusBar.setVisibility(View.VISIBLE);
                } else {
                    // The status bar is shown in both failure cases and hidden only once the
                    // active network reports that it is connected.
                    activity.netStatusBar.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.showToast(activity.context, R.string.network_error);
                activity.netStatusBar.setVisibility(View.VISIBLE);
            }
        } else if (intent.getAction().equals("com.yoosee.ACK_RET_CHECK_PASSWORD")) {
            // 密码验证回执
            if (!activity.isResumed) return;
            // With the extra absent, the default -1 matches none of the result branches below, so
            // nothing happens.
            int result = intent.getIntExtra("result", -1);
            // The settings-entry branch clears isStarted before sending the check, and a cancel of
            // the dialog sets it again, so any result that arrives after the user cancelled is
            // dropped.
            if (!activity.isStarted) {
                if (result == 9997) {
                    // 打开设备控制页
                    if (activity.contactDialog != null && activity.contactDialog.isShowing()) {
                        activity.contactDialog.dismiss();
                        // The field is nulled after dismiss so the isShowing guards in the other
                        // branches never act on a closed dialog.
                        activity.contactDialog = null;
                    }
                    Intent monitorIntent = new Intent();
                    monitorIntent.setClass(activity.context, MainControlActivity.class);
                    // Passes the contact that the settings-entry branch stored on the activity,
                    // together with type 2.
                    monitorIntent.putExtra("contact", activity.contact);
                    monitorIntent.putExtra("type", 2);
                    activity.context.startActivity(monitorIntent);
                } else if (result == 9999) {
                    // 密码错误
                    if (activity.contactDialog != null && activity.contactDialog.isShowing()) {
                        activity.contactDialog.dismiss();
                        activity.contactDialog = null;
                    }
                    ToastUtil.showToast(activity.context, R.string.password_error);
                } else if (result == 9998) {
                    // 网络错误，重试
                    if (activity.contact != null) {
                        // Sends the check again with the stored contact's credentials and leaves
                        // the loading dialog open until another result arrives.
                        P2PHandler.getInstance().checkPassword(
                            activity.contact.contactId, activity.contact.contactPassword);
                    }
                } else if (result == 9996) {
                    // 权限不足
                    if (activity.contactDialog != null && activity.contactDialog.isShowing()) {
                        activity.contactDialog.dismiss();
                        activity.contactDialog = null;
                    }
                    ToastUtil.showToast(activity.context, R.string.insufficient_permissions);
                }
            }
        } else if (intent.getAction().equals("com.yoosee.RET_GET_REMOTE_DEFENCE")) {
            // 布防状态查询结果
            int state = intent.getIntExtra("state", -1);
            String contactId = intent.getStringExtra("contactId");
            // Toasts appear only for contacts flagged isClickGetDefenceState; for any other
            // contact, or an unknown id, the result only redraws the list.
            Contact contact = ContactStore.getInstance().findContact(contactId);
            // Only states 4 and 3 produce a toast; any other state, including the -1 default,
            // shows nothing.
            if (state == 4) {
                if (contact != null && contact.isClickGetDefenceState) {
                    ToastUtil.showToast(activity.context, R.string.net_error);
                }
            } else if (state == 3 && contact != null && contact.isClickGetDefenceState) {
                ToastUtil.showToast(activity.context, R.string.password_error);
            }
            if (contact != null && contact.isClickGetDefenceState) {
                // The flag is cleared after one result, so a later result for the same contact
                // stays silent unless the flag is set again.
                ContactStore.getInstance().setDefenceStateClicked(contactId, false);
            }
            // The list is redrawn for every state, whether or not a contact was found.
            activity.adapter.notifyDataSetChanged();
        } else if (intent.getAction().equals("com.yoosee.SETTING_WIFI_SUCCESS")) {
            // WiFi设置成功，刷新设备列表
            ContactStore.getInstance().refreshContacts();
        } else if (intent.getAction().equals("com.yoosee.DIAPPEAR_ADD")) {
            // 隐藏添加菜单
            if (!CameraMainActivity.isAddMenuHidden) {
                // isAddMenuHidden is static, so it is shared across activity instances; the check
                // skips hiding a menu that is already hidden.
                activity.hideAddMenu();
            }
        } else if (intent.getAction().equals("com.yoosee.CAMERA_LIST_REFRESH")) {
            // 设备列表刷新
            activity.adapter.notifyDataSetChanged();
        } else if (intent.getAction().equals("com.yoosee.ADD_CONTACT_SUCCESS")) {
            // 添加设备成功
            activity.refreshList.setVisibility(View.VISIBLE);
        } else if (intent.getAction().equals("com.yoosee.DELETE_DEVICE_ALL")) {
            // 全部设备已删除
            activity.refreshList.setVisibility(View.VISIBLE);
            activity.checkAdapterEmpty();
        } else if (intent.getAction().equals("com.yoosee.ENTER_DEVICE_SETTING")) {
            // 进入设备设置前验证设备密码
            Contact contact = (Contact) intent.getSerializableExtra("contact");
            // Stored on the activity because the later check-password acknowledgement reads
            // activity.contact to open the control page or to retry.
            activity.contact = contact;
            activity.contactDialog = new DialogManager(activity.context);
            activity.contactDialog.setOnCancelListener(new PasswordCancelListener(this));
            activity.contactDialog.showSimpleLoadingDialog();
            // Because outside touches cannot close the dialog, a cancel goes through the
            // PasswordCancelListener attached above.
            activity.contactDialog.setCancelableOnTouchOutside(false);
            // Cleared before the check is sent, so the acknowledgement is already allowed through
            // when it arrives.
            activity.isStarted = false;
            P2PHandler.getInstance().checkPassword(contact.contactId, contact.contactPassword);
            // pollRunnable is scheduled on the activity's handler to run after 20000 ms (20 s),
            // and pendingCount goes up once for each settings entry.
            activity.handler.postDelayed(activity.pollRunnable, 20000);
            activity.pendingCount++;
        } else if (intent.getAction().equals("com.yoosee.CALL_DEVICE")) {
            // 主动呼叫设备
            Contact contact = (Contact) intent.getSerializableExtra("contact");
            Intent callIntent = new Intent();
            callIntent.setClass(activity.context, CallActivity.class);
            // The call screen receives the id and the name as separate extras as well as the whole
            // contact, with isOutCall set to true.
            callIntent.putExtra("callId", contact.contactId);
            callIntent.putExtra("contactName", contact.contactName);
            callIntent.putExtra("contact", contact);
            callIntent.putExtra("isOutCall", true);
            callIntent.putExtra("type", 0);
            activity.startActivity(callIntent);
        }
    }
}
