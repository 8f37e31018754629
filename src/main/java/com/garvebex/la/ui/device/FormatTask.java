/*
 * Runs on an ActionThread and sends the chosen video format to the fragment's contact through
 * P2PHandler, reading contactId and the password when it runs.
 */
package com.garvebex.la.ui.device;

import app.p2p.thread.ActionThread;

import com.p2p.core.P2PHandler;

class FormatTask implements ActionThread.Action {
    final VideoControlFragment fragment;
    final int format;

    FormatTask(VideoControlFragment fragment, int format){
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void run() {
        P2PHandler.getInstance().setVideoFormat(fragment.contactId,fragment.contact.contactPassword,format);
    }
}
