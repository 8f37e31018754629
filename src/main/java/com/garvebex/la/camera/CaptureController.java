/*
 * Plays a short beep from a one-stream SoundPool on the music stream each time onDecoded is
 * called; build it with the scan activity and call release when the screen is done.
 */
package com.garvebex.la.camera;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garvebex.la.R;

/**
 * Sound of the scan screen: a beep when a code has been read.
 */
public final class CaptureController {

    private final SoundPool soundPool;
    private final int beepId;

    public CaptureController(Activity activity) {
        // Makes the hardware volume keys adjust the stream the beep plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        beepId = soundPool.load(activity, R.raw.beep, 1);
    }

    public void onDecoded() {
        soundPool.play(beepId, 1f, 1f, 1, 0, 1f);
    }

    public void release() {
        soundPool.release();
    }
}
