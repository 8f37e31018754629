/*
 * Turns connection results posted to the call screen into UI actions. Message 0 shows conn_fail
 * and ends the call, message 1 sets InitStatus to 2 before calling onRtspConnected, and any other
 * what value is ignored.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.p2p.setting.InitStatus;
import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;

class CallHandler extends Handler {
    final CallActivity activity;

    CallHandler(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0://连接失败
                Log.e("dxswifi", "rtsp失败");
                ToastUtil.showToast(activity.context, R.string.conn_fail);
                activity.finishCall();
                break;
            case 1://连接成功
                Log.e("dxswifi", "rtsp成功");
                InitStatus.setStatus(2);
                activity.onRtspConnected();
                break;
            default:
                break;
        }
    }
}
