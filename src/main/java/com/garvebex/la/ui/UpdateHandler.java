/*
 * Turns numbered messages from a Bluetooth LE firmware update into changes to the activity's
 * views, its updater and its shared lastState field. Messages 0 and 6 report connection state, 1
 * to 3 report setup checks, and 4 reports upload progress. Messages 5 and 7 tear down the
 * connection and post a reconnect runnable. Several branches post further messages to
 * activity.handler, so one result can lead on through others. Any what value outside 0 to 7 is
 * ignored.
 */
package com.garvebex.la.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;
import com.p2p.core.utils.ThreadPoolManager;

class UpdateHandler extends Handler {
    /**
     * Every branch reads and writes this activity's fields directly, so its views, updater and
     * handler must exist before any message is dispatched.
     */
    final DeviceBleUpdateActivity activity;

    UpdateHandler(DeviceBleUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Any connection-state report cancels the oadTask callback that the reconnect path
                // schedules 20 seconds ahead.
                activity.handler.removeCallbacks(activity.oadTask);
                int state = msg.arg1;
                if(state == 2) {
                    activity.connectStateView.setImageResource(R.drawable.point_green);

                }else if (state == 0) {
                    // Connection lost, abort a running update
                    activity.connectStateView.setImageResource(R.drawable.point_red);
                    // The updater is stopped only when it is mid-update. A dropped link while idle
                    // just turns the indicator red.
                    if(activity.bleUpdater.isUpdating()) {
                        activity.bleUpdater.stop();
                        activity.showUpdateView(false);
                        activity.setUpdateButtonEnabled(true);
                        activity.updateText.append("升级失败，连接中断\n");
                        activity.updateProgress.setProgress(0);
                    }
                }else {
                    activity.connectStateView.setImageResource(R.drawable.point_yellow);
                }
                break;
            case 1:
                // handle write key result
                if(!activity.bleUpdater.isKeyWritten()) {
                    activity.updateText.append("设备无法升级，写入key失败。");
                    activity.connectStateView.setImageResource(R.drawable.point_gray);
                    activity.initProgress.setIndeterminate(false);
                    activity.initProgress.setVisibility(View.GONE);
                }
                break;
            case 2:
                // handle update support check result
                int result = msg.arg1;
                if(result == 1) {
                    // Either flag is enough. Case 3 returns early unless activity.oadSupported
                    // itself is true.
                    if(activity.oadSupported || activity.bleUpdater.isOadSupported()) {
                        // lastState works as a guard. 0 means the file check has not started, 1
                        // means it is queued, and 2 means case 3 has run. Only the first pass
                        // queues delayedTask, and repeats while in state 1 are dropped.
                        if(activity.bleUpdater.isReadyToUpdate() && activity.lastState == 2)
                            activity.handler.sendEmptyMessage(3);
                        else {
                            if(activity.lastState != 0)
                                break;
                            activity.updateText.append("检查升级文件\n");
                            activity.lastState = 1;
                            ThreadPoolManager.getInstance().addTask(activity.delayedTask);
                        }
                    }else {
                        activity.updateText.append("设备无法升级");
                        activity.initProgress.setIndeterminate(false);
                        activity.initProgress.setVisibility(View.GONE);
                    }
                }else {
                    // A negative arg2 asks for a retry, if the updater allows one. Empty messages
                    // carry arg2 of 0, so they always reach the failure branch.
                    if(msg.arg2 < 0 && activity.bleUpdater.canRetryConnect()) {
                        // retry with a new connection
                        activity.handler.sendEmptyMessage(5);
                    }else {
                        activity.updateText.append("设备无法升级");
                        activity.connectStateView.setImageResource(R.drawable.point_gray);
                        activity.initProgress.setIndeterminate(false);
                        activity.initProgress.setVisibility(View.GONE);
                    }
                }

                break;
            case 3:
                Object o = msg.obj;
                activity.lastState = 2;
                // A String in obj is a message to show, and it ends setup. A null obj, as from
                // sendEmptyMessage(3), means the device should be checked for readiness.
                if (o != null && o instanceof String) {
                    activity.updateText.append((String) o);
                    activity.initProgress.setIndeterminate(false);
                    activity.initProgress.setVisibility(View.GONE);
                }else {
                    if(!activity.oadSupported)
                        return;
                    if(activity.bleUpdater.isReadyToUpdate()) {
                        activity.updateText.append("准备完成，点击 升级 按钮进行升级\n");
                        activity.initProgress.setIndeterminate(false);
                        activity.initProgress.setVisibility(View.GONE);
                        activity.setUpdateButtonEnabled(true);
                    }
                }
                break;
            case 4:
                // update progress
                int flag = msg.arg1;
                if(flag == 0) {
                    activity.showUpdateView(false);
                    activity.updateText.append("升级成功");
                    activity.bleUpdater.close();
                }else if(flag == 1) {
                    activity.updateProgress.setProgress(msg.arg2);
                    // arg2 is in tenths of a percent. For example, 537 becomes 53.7 and the text
                    // shows "53.7%", while the progress bar gets the raw 537.
                    float r = msg.arg2 / 10f;
                    activity.updateProgressText.setText(r + "%");
                }else {
                    activity.showUpdateView(false);
                    activity.updateText.append("升级失败，发送超时\n");
                    activity.setUpdateButtonEnabled(true);
                    activity.updateProgress.setProgress(0);
                }
                break;
            case 5:
                // disconnect, then retry after the updater's delay
                activity.bleUpdater.disconnect();
                activity.bleUpdater.close();
                // The wait comes from the updater rather than a fixed value. Compare case 7, which
                // always waits 1000 ms.
                activity.handler.postDelayed(new ReconnectSuccessRunnable(this), activity.bleUpdater.getRetryDelay());
                break;
            case 6:
                // reconnect
                activity.handler.removeCallbacks(activity.oadTask);
                int reconnectResult = msg.arg1;
                if(reconnectResult == 1) {
                    activity.updateText.append("连接异常，重新连接\n");
                    // The no-argument connect() is only called on API 21 or higher. On older
                    // devices this result only logs the message.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        activity.bleUpdater.connect();
                }
                if(reconnectResult == 2) {
                    // A failed connect posts an empty message 2. With arg1 and arg2 both 0, case 2
                    // then reports that the device cannot be upgraded.
                    if(!activity.bleUpdater.connect(activity.getApplicationContext())) {
                        activity.handler.sendEmptyMessage(2);
                    }else {
                        // oadTask runs after 20 seconds unless a message 0 or 6 arrives first and
                        // cancels it.
                        activity.handler.postDelayed(activity.oadTask, 20 * 1000);
                    }
                }
                // A negative result means the device was not found. It ends the same way as a
                // failed connect.
                if(reconnectResult < 0) {
                    CommonUtils.logError("CONNECT", " reconnect fail,device not found");
                    activity.handler.sendEmptyMessage(2);
                }
                break;
            case 7:
                // disconnect, then retry after one second
                activity.bleUpdater.disconnect();
                activity.bleUpdater.close();
                activity.handler.postDelayed(new ReconnectFailRunnable(this), 1000);
                break;
        }
    }
}
