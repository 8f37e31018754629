/*
 * Background action started by VerificationCallback. It records the chosen mode as the owner's
 * netType, then sends it through P2PHandler with the device id and contact password.
 */
package com.garvebex.la.ui.device;

import app.p2p.thread.ActionThread;

import com.p2p.core.P2PHandler;

class SetNetTypeTask implements ActionThread.Action {
    final VerificationCallback parent;

    SetNetTypeTask(VerificationCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.netType = parent.mode;
        P2PHandler.getInstance().setNetType(parent.owner.deviceId,
                parent.owner.contact.contactPassword, parent.mode);
    }
}
