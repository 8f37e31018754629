/*
 * The one shared instance creates a new MediaPlayer per call, so tones can overlap.
 */
package app.p2p.setting.sound;

import android.media.MediaPlayer;

import com.garvebex.la.R;
import com.landalia.global.ContactStore;

/**
 * Plays the tone of a new camera message.
 */
public class SoundPlayer {
	private static final SoundPlayer instance = new SoundPlayer();

	public static SoundPlayer getInstance() {
		return instance;
	}

	public void playMessageTone() {
		MediaPlayer player = MediaPlayer.create(ContactStore.application, R.raw.qq_global);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each player frees itself when its tone ends, since nothing else keeps a
				// reference to release it.
				mp.release();
			}
		});
		player.start();
	}
}
