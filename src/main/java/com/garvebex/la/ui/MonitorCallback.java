/*
 * Forwards each EventNotifier event to handleEvent on the MonitorActivity it was built with.
 */
package com.garvebex.la.ui;

import app.data.event.EventNotifier;

class MonitorCallback implements EventNotifier.Listener{
    final MonitorActivity activity;

    MonitorCallback(MonitorActivity activity
                             ) {
        this.activity = activity;
    }

    @Override
    public void onEvent() {
        activity.handleEvent();
    }
}
