/*
 * Drives the way-1 interval seek bar, whose label follows the bar in minutes. On release, a
 * changed value is sent with setDataReportingInterval on a pool thread. The result goes to the
 * page handler as what 2, arg1 1, and arg2 0 on success or -1 on failure.
 */
package com.garvebex.la.ui.device;

import android.os.Message;
import android.widget.SeekBar;

import app.account.auth.DeviceCommands;

import com.p2p.core.utils.ThreadPoolManager;

class Interval1SeekListener implements SeekBar.OnSeekBarChangeListener {
    final CentralControlFragment page;

    Interval1SeekListener(CentralControlFragment pageIn) {
        this.page = pageIn;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.page.timeValueWay1.setText(progress + "分钟");
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.page.savedProgress=seekBar.getProgress();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // 修改时间间隔
        int value = seekBar.getProgress();
        // Letting go at the value held when the touch began sends nothing. savedProgress is shared
        // by all three interval listeners.
        if (value == this.page.savedProgress) {
            return;
        }
        this.page.loadingDialog.show();
        ThreadPoolManager.getInstance().addTask(()->{
            boolean b = DeviceCommands.getInstance().setDataReportingInterval(this.page.deviceId, value, 1);
            Message.obtain(this.page.handler, 2, 1, b?0:-1).sendToTarget();
        });
    }
}
