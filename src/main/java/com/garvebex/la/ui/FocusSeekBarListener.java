/*
 * On release the vertical bar sends one focus command, byte 0x11 when dragged below 5 and 0x01
 * otherwise. It then snaps back to 5, so each drag is a single step.
 */
package com.garvebex.la.ui;

import com.landalia.view.VerticalSeekBar;
import com.p2p.core.P2PHandler;

class FocusSeekBarListener implements VerticalSeekBar.OnReleaseListener {

    final MonitorActivity activity;

    FocusSeekBarListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRelease(VerticalSeekBar bar) {
        if (bar.getProgress() < 5) {
            P2PHandler.getInstance().setFocus((byte) 0x11);
        } else {
            P2PHandler.getInstance().setFocus((byte) 0x01);
        }
        bar.setProgress(5);
    }
}
