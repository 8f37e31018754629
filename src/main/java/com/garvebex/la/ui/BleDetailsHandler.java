/*
 * Handles the Bluetooth detail page's messages on its handler thread, switching on msg.what and
 * reading or writing the activity's shared fields: the loading dialog, the two fragments, the
 * status dot, the connection object, the finished flag and the sensor sync thread. A show request
 * (0) opens the dialog. A connect result (2) either ends it with a toast or starts init. State
 * changes (3) recolour the dot. Results (1, 4, 5, 7) refresh the fragments or close the dialog. A
 * connection error (8) tears the link down and, for negative codes, sends a what 2 message to the
 * activity's handler so its failure branch reports it.
 */
package com.garvebex.la.ui;

import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;
import com.garvebex.la.ui.device.PlantControlFragment;
import com.garvebex.la.ui.device.SensorFragment;
import com.garvebex.la.ui.view.LoadingDialog;

/**
 * <p> 描述：信息处理 com.garvebex.la.ui
 */
class BleDetailsHandler extends Handler {
    /**
     * Activity whose fields every case reads or changes; the handler keeps no state of its own.
     */
    final DeviceBleDetailsActivity activity;

    BleDetailsHandler(DeviceBleDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        //页面退出
        if (activity.exiting) {
            // Messages still queued when the page is exiting are dropped, so no case touches
            // views, fragments or the connection of a closing page.
            return;
        }
        switch (msg.what) {
            case 0:
                //提示
                if (activity.loadingDialog == null) {
                    // The dialog is made on first use and then reused by later messages.
                    activity.loadingDialog = LoadingDialog.create(activity);
                }
                activity.loadingDialog.show();
                break;
            case 1://更新
                //更新传感器数据与控制状态
                if (activity.fragments[0] != null && activity.fragments[0].isAdded()) {
                    ((SensorFragment) activity.fragments[0]).refreshValues();
                }
                if (activity.fragments[1] != null && activity.fragments[1].isAdded()) {
                    ((PlantControlFragment) activity.fragments[1]).refreshState();
                    // Either argument being non-zero also refreshes the power display; with both
                    // zero only sensor values and control state are refreshed.
                    if (msg.arg1 != 0 || msg.arg2 != 0) {//更新播放
                        ((PlantControlFragment) activity.fragments[1]).refreshPower(true);
                    }
                }
                break;
            case 2:
                //连接提示
                if (msg.arg1 < 0) {
                    LoadingDialog.dismiss(activity.loadingDialog);
                    activity.connectStateView.setImageResource(R.drawable.point_gray);
                    String message = (String) msg.obj;
                    CommonUtils.showSingleToast(activity, message);
                } else {
                    //连接正常，需要同步数据等
                    activity.loadingDialog.setMessage("连接成功，同步数据...");
                    // After a good connection the dialog stays open while data syncs; only a false
                    // return from startInit closes it here with a toast.
                    if (!activity.bleConnection.startInit()) {
                        LoadingDialog.dismiss(activity.loadingDialog);
                        CommonUtils.showSingleToast(activity, "初始化失败");
                    }
                }
                break;
            case 3:
                //更新连接状态
                if (msg.arg1 == BluetoothProfile.STATE_CONNECTED) {
                    activity.connectStateView.setImageResource(R.drawable.point_green);
                } else if (msg.arg1 == BluetoothProfile.STATE_DISCONNECTED) {
                    activity.connectStateView.setImageResource(R.drawable.point_red);
                    activity.bleConnection.setConnected(false);
                } else {
                    activity.connectStateView.setImageResource(R.drawable.point_yellow);
                }
                break;

            case 4:
                LoadingDialog.dismiss(activity.loadingDialog);
                //结束提示
                boolean show = msg.arg2 == 1;
                if (activity.fragments[1] != null && activity.fragments[1].isAdded()) {
                    ((PlantControlFragment) activity.fragments[1]).onPowerSet(msg.arg1, show);
                }
                break;
            case 5:
                //controlCompleteText
                LoadingDialog.dismiss(activity.loadingDialog);
                // arg1 == 0 means reconnect. finished is cleared before a new thread runs
                // sensorSyncTask, and the completion callback is skipped.
                if (msg.arg1 == 0) {
                    //重新连接
                    activity.finished = false;
                    activity.sensorSyncThread = new Thread(activity.sensorSyncTask);
                    activity.sensorSyncThread.start();
                    return;
                }
                // arg2 equal to 1 means the command succeeded, and arg1 identifies which command
                // the control page reports on.
                boolean success = msg.arg2 == 1;
                ((PlantControlFragment) activity.fragments[1]).onCommandResult(msg.arg1, success);
                break;
            case 7:
                LoadingDialog.dismiss(activity.loadingDialog);
                CommonUtils.showSingleToast(activity, "操作失败");
                String error = (String) msg.obj;
                CommonUtils.logError("ON_ERROR", error);
                break;
            case 8:
                if (!activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.show();
                }
                //连接错误,case 1/3需要重新初始化
                if (msg.arg1 == 1 || msg.arg1 == 3) {
                    activity.bleConnection.disconnect();//断开
                    activity.bleConnection.close();//关闭
                    activity.loadingDialog.setMessage("连接出错，重新初始化...");
                    if (activity.sensorSyncThread != null) {
                        activity.finished = true;
                        activity.sensorSyncThread.interrupt();//中断连接线程
                    }
                    //新接口刷新缓存
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.bleConnection.refreshCache();
                    }
                }
                //发送取消
                if (msg.arg1 == 2) {
                    activity.bleConnection.sendCancel(activity);
                }
                // For example arg1 = -4 builds what 2 with arg1 -1 and the text as obj, so case 2
                // dismisses the dialog, shows a gray dot and toasts.
                if (msg.arg1 < 0) {
                    Message message = Message.obtain(activity.handler, 2, "无法接到设备");
                    message.arg1 = -1;
                    message.sendToTarget();
                }
                break;
        }
    }
}
