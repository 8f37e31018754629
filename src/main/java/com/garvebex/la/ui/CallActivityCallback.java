/*
 * Ends the call screen through CallActivity.finishCall whenever the call dialog reports that the
 * call has ended.
 */
package com.garvebex.la.ui;

import app.p2p.ui.CallDialogs;

class CallActivityCallback implements CallDialogs.OnCallEndListener {
    final CallActivity activity;

    CallActivityCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallEnd() {
        activity.finishCall();
    }
}
