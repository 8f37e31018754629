/*
 * Runs on an ActionThread and sends a volume value to the fragment's contact through P2PHandler,
 * reading contactId and the password when it runs.
 */
package com.garvebex.la.ui.device;

import app.p2p.thread.ActionThread;

import com.p2p.core.P2PHandler;

class VolumeTask implements ActionThread.Action {
    final VideoControlFragment fragment;
    final int volume;

    VolumeTask(VideoControlFragment fragment,int volume){
        this.fragment = fragment;
        this.volume = volume;
    }

    @Override
    public void run() {
        P2PHandler.getInstance().setVideoVolume(fragment.contactId,fragment.contact.contactPassword,volume);
    }
}
