/*
 * Reacts to call-state broadcasts for a call activity and moves the call forward. An accept
 * broadcast stores stream type and scale in P2PView statics and opens audio. A ready broadcast
 * launches the next screen and finishes the call activity, while reject and screen-off both end
 * the call through reject(). A password-check result either opens an RTSP connection, shows an
 * error and finishes, or repeats the check. All call parameters are read from the activity's
 * fields, which must already be set when broadcasts arrive.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

class CallStateReceiver extends BroadcastReceiver {
    final CallActivity callActivity;

    CallStateReceiver(CallActivity callActivity) {
        this.callActivity = callActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.yoosee.P2P_ACCEPT")) {
            // The extra must be an int array with at least two entries: index 0 is the type and
            // index 1 is the scale.
            int[] typeAndScale = intent.getIntArrayExtra("type");
            P2PView.type = typeAndScale[0];
            P2PView.scale = typeAndScale[1];

            P2PHandler.getInstance().openAudioAndStartPlaying(callActivity.audioMode);

        } else if (intent.getAction().equals("com.yoosee.P2P_READY")) {
            Intent connect;
            connect = new Intent();
            // callType 0 opens P2pConnectActivity with only the type extra, and callType 1 opens
            // MonitorActivity with the full set of call details.
            if (callActivity.callType == 0) {
                connect.setClass(callActivity.context, P2pConnectActivity.class);
            } else if (callActivity.callType == 1) {
                if (callActivity.connectType == 0) {
                    connect.setClass(callActivity.context, MonitorActivity.class);
                } else if (callActivity.connectType == 1) {
                    connect.setClass(callActivity.context, MonitorActivity.class);
                }
                connect.putExtra("contactType", callActivity.contactType);
                connect.putExtra("callId", callActivity.callId);
                connect.putExtra("connectType", callActivity.connectType);
                connect.putExtra("password", callActivity.password);
                connect.putExtra("isSurpportOpenDoor", callActivity.supportOpenDoor);
                connect.putExtra("contact", callActivity.contact);
            }
            connect.putExtra("type", callActivity.callType);
            // The start goes through a stored context rather than an activity call, and NEW_TASK
            // lets that work even when the context is not an activity.
            connect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callActivity.context.startActivity(connect);
            // The call screen finishes right after the hand-off so it does not stay beneath the
            // new screen.
            callActivity.finish();
        } else if (intent.getAction().equals("com.yoosee.P2P_REJECT")) {
            callActivity.reject();
        } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            callActivity.reject();
        } else if (intent.getAction().equals("com.yoosee.ACK_RET_CHECK_PASSWORD")) {
            // -1 is the fallback for a missing extra and matches none of the branches, so nothing
            // happens.
            int result = intent.getIntExtra("result", -1);
            if (result == 9997) { // password accepted
                // Only connectType 1 connects here; with any other connect type an accepted
                // password triggers nothing in this receiver.
                if (callActivity.connectType == 1) {
                    P2PHandler.getInstance().RTSPConnect(
                            NpcCommon.sessionKey,
                            callActivity.password,
                            callActivity.outgoingCall,
                            3,
                            callActivity.callId,
                            callActivity.ipFlag,
                            callActivity.pushMessage,
                            callActivity.ipAddress,
                            callActivity.videoMode);
                }
            } else if (result == 9999) { // wrong password
                ToastUtil.showToast(callActivity.context, R.string.password_error);
                callActivity.finish();
            } else if (result == 9998) { // check the password again
                // The same stored password is sent again, and its result comes back as another
                // broadcast into this method.
                P2PHandler.getInstance().checkPassword(callActivity.contactId, callActivity.password);
            }
        }
    }
}
