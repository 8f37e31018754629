/*
 * Runnable that, when run, asks ActivityStack to finish the activities registered under the name
 * "DeviceDetails".
 */
package com.garvebex.la.ui;

import app.util.ActivityStack;

class DeviceDetailsTracker implements Runnable {
    final DeviceDetailsActivity activity;
    DeviceDetailsTracker(DeviceDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityStack.finishByNames(new String[]{"DeviceDetails"});
    }
}
