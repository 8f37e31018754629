package com.garvebex.la.ui.device;

import android.widget.SeekBar;
import android.widget.TextView;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;

/**
 * Sets an output's data report interval, in minutes, on the device over BLE when a drag ends. The
 * device's reply comes back as command 106 to onCommandResult, which reads currentPowerIndex.
 */
class PlantIntervalSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PlantControlFragment page;
    final int way;
    final TextView valueText;

    PlantIntervalSeekListener(PlantControlFragment page, int way, TextView valueText) {
        this.page = page;
        this.way = way;
        this.valueText = valueText;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.valueText.setText(progress + "分钟");
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.page.currentPowerIndex = way;
        if (this.page.controller.setIntervals(way, seekBar.getProgress())) {
            this.page.controller.requestState();
        } else {
            CommonUtils.showToast(this.page.getActivity(), R.string.issued_failed);
        }
    }
}
