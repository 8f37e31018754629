/*
 * Calls showDevices on its load task's activity; GroupMapLoadTask posts it through runOnUiThread.
 */
package com.garvebex.la.ui;

/**
 * @Description 在界面线程上显示设备
 *
 */

class GroupMapUiRunnable implements Runnable {
    final GroupMapLoadTask task;

    GroupMapUiRunnable(GroupMapLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.showDevices();
    }
}
