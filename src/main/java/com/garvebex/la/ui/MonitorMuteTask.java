/*
 * Mutes the MonitorActivity, then, if a toggle is pending, clicks its toggle button once and
 * clears the flag.
 */
package com.garvebex.la.ui;

class MonitorMuteTask implements Runnable {
    final MonitorActivity activity;

    MonitorMuteTask(MonitorActivity activity
    ) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setMute(true);
        if (activity.togglePending) {
            activity.toggleButton.performClick();
            activity.togglePending = false;
        }
    }
}
