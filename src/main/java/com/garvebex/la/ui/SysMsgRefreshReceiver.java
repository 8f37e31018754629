/*
 * Refreshes the system message list when broadcasts arrive. The refresh action makes the current
 * adapter reload. The delete-refresh action reads the messages for the current session key again,
 * builds a new adapter from them and sets it on the list view.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.adapter.SysMsgAdapter;

import com.landalia.data.DataManager;
import com.landalia.data.SysMessage;
import com.landalia.global.NpcCommon;

import java.util.List;

class SysMsgRefreshReceiver extends BroadcastReceiver {
    final SysMsgActivity sysMsgActivity;

    /**
     * Creates a new instance of SysMsgRefreshReceiver.
     */
    SysMsgRefreshReceiver(SysMsgActivity activity) {
        sysMsgActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.landalia.REFRESH")) {
            sysMsgActivity.adapter.reload();
        } else if (intent.getAction().equals("com.landalia.DELETE_REFESH")) {
            List<SysMessage> arrayList = DataManager.findSysMessages(sysMsgActivity.context, NpcCommon.sessionKey);
            // The new adapter has to be set on the list view, or the list keeps showing the old
            // one.
            sysMsgActivity.adapter = null;
            sysMsgActivity.adapter = new SysMsgAdapter(sysMsgActivity.context, arrayList);
            sysMsgActivity.listView.setAdapter(sysMsgActivity.adapter);
        }
    }
}
