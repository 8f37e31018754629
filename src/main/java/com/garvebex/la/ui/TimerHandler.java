/*
 * Main-thread handler for the timer list. Every message first stops the refresh spinner. Message 0
 * applies a delete based on removedTimers, message 1 redraws the whole list and message 3 reports
 * that loading the device list failed. Each list change is followed by updateListState().
 */
package com.garvebex.la.ui;

import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;

class TimerHandler extends Handler {
    final TimerActivity timerActivity;

    /**
     * Creates a new instance of TimerHandler.
     */
    TimerHandler(TimerActivity activity) {
        timerActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (timerActivity.refreshLayout.isRefreshing()) {
            timerActivity.refreshLayout.setRefreshing(false);
        }
        switch (msg.what) {
            case 0:
                // The size of removedTimers picks the path: 0 means the delete failed, 1 removes
                // one row, and more removes every listed timer.
                int size = timerActivity.removedTimers.size();
                if (size == 0) {
                    CommonUtils.showSingleToast(timerActivity, R.string.fail_to_delete_timer);
                } else if (size == 1) {
                    // remove(int) deletes by index, so selectedPosition must point at the deleted
                    // timer.
                    timerActivity.timers.remove(timerActivity.selectedPosition);
                    timerActivity.adapter.notifyItemRemoved(timerActivity.selectedPosition);
                    timerActivity.updateListState();
                } else {
                    timerActivity.timers.removeAll(timerActivity.removedTimers);
                    // The range notice starts at selectedPosition: size 3 at position 2 reports
                    // rows 2 to 4 removed, so the timers must be contiguous from there.
                    timerActivity.adapter.notifyItemRangeRemoved(timerActivity.selectedPosition, size);
                    timerActivity.updateListState();
                }
                break;

            case 1:
                timerActivity.adapter.notifyDataSetChanged();
                timerActivity.updateListState();
                break;

            case 3:
                CommonUtils.showSingleToast(timerActivity, R.string.fail_to_get_device_list);
                break;
        }
    }
}
