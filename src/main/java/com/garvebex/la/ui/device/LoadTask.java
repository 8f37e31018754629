/*
 * Loads the next page on a pool thread, then posts the boolean result to the fragment's handler
 * with what = 0.
 */
package com.garvebex.la.ui.device;

import android.os.Message;

class LoadTask implements Runnable {
    final StudyFragment fragment;

    LoadTask(StudyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        boolean flag = fragment.dataSource.loadNextPage();
        Message.obtain(fragment.handler, 0, flag).sendToTarget();
    }
}
