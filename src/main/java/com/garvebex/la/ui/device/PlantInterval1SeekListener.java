package com.garvebex.la.ui.device;

import android.widget.SeekBar;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;

/**
 * Sets output 1's data report interval, in minutes, on the device over BLE when a drag ends. The
 * device's reply comes back as command 106 to onCommandResult, which reads currentPowerIndex.
 */
class PlantInterval1SeekListener implements SeekBar.OnSeekBarChangeListener {
    final PlantControlFragment page;

    PlantInterval1SeekListener(PlantControlFragment pageIn) {
        this.page = pageIn;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.page.intervalText1.setText(progress + "分钟");
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.page.currentPowerIndex = 1;
        if (this.page.controller.setIntervals(1, seekBar.getProgress())) {
            this.page.controller.requestState();
        } else {
            CommonUtils.showToast(this.page.getActivity(), R.string.issued_failed);
        }
    }
}
