/*
 * Seek bar listener that stores the chosen blink frequency on the light settings activity and
 * shows it in the twinkle label. Progress 0 shows a fixed text label, and any other value shows as
 * a number followed by Hz; for example, 5 becomes "5Hz". Touch start and stop are ignored.
 */
package com.garvebex.la.ui;

import android.widget.SeekBar;

import java.util.Locale;

class LightFrequencyListener implements SeekBar.OnSeekBarChangeListener {
    final LightSettingDialogActivity lightSettingActivity;

    /**
     * Creates a new instance of LightFrequencyListener.
     */
    LightFrequencyListener(LightSettingDialogActivity activity) {
        lightSettingActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is stored on every change, including changes not made by the user, so
        // programmatic setProgress calls also update frequency.
        lightSettingActivity.frequency = progress;
        String apendStr = (lightSettingActivity.frequency == 0) ? "常亮" : String.format(Locale.CHINA, "%dHz", lightSettingActivity.frequency);
        lightSettingActivity.twinkleText.setText(apendStr);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
