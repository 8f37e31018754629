/*
 * Applies main-screen updates. Message 0 shows the notice layout when lastState is false, hides it
 * when true, and brings it to the front; message 1 flags a new version in the central control and
 * setting fragments.
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainHandler extends Handler {
    
    final MainActivity activity;
    
    MainHandler(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            activity.noticeLayout.setVisibility(activity.lastState ? View.GONE : View.VISIBLE);
            activity.noticeLayout.bringToFront();
        }
        
        if (message.what == 1) {
            // Each fragment is touched only while it is added, so a detached fragment is skipped.
            if (activity.centralControlFragment.isAdded()) {
                activity.centralControlFragment.setNewVersionVisible(true);
            }
            
            if (activity.settingFragment.isAdded()) {
                activity.settingFragment.loadVersionIcon();
            }
        }
    }
}
