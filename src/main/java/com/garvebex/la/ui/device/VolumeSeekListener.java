/*
 * Sends the camera volume only when a drag on the seek bar ends; intermediate positions are
 * ignored.
 */
package com.garvebex.la.ui.device;

import android.widget.SeekBar;

/**
 * Sends the volume once the user lets go of the bar.
 */
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoControlFragment fragment;

    VolumeSeekListener(VideoControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // ControlReceiver updates the page once the volume set is acknowledged and answered.
        fragment.showVolumeProgress();
        fragment.setVolume(seekBar.getProgress());
    }
}
