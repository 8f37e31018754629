/*
 * Shows the intensity seek bar position as a percentage scaled by ten: progress 7 displays "70%".
 * It only updates the label and stores no value on the activity.
 */
package com.garvebex.la.ui;

import android.widget.SeekBar;

import java.util.Locale;

class LightPercentListener implements SeekBar.OnSeekBarChangeListener {
    final LightSettingDialogActivity lightSettingActivity;

    /**
     * Creates a new instance of LightPercentListener.
     */
    LightPercentListener(LightSettingDialogActivity activity) {
        lightSettingActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // %% in the format prints a literal percent sign after the number.
        lightSettingActivity.intensityText.setText(String.format(Locale.CHINA, "%d%%", progress * 10));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
