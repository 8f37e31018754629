/*
 * Auto-focus callback that, once armed by setCallback, posts one message to the given handler
 * after a delay, carrying the focus result as its object so the receiver can request focus again.
 */
package com.garvebex.la.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

@SuppressWarnings("deprecation")
final class AutoFocusListener implements Camera.AutoFocusCallback {
	private static final String tag = "a";

	private Handler handler;
	private int messageId;

	void setCallback(Handler handler, int message) {
		this.handler = handler;
		this.messageId = message;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message message = handler.obtainMessage(messageId, success);
			// Simulate continuous autofocus by sending another focus request
			// after a short delay.
			handler.sendMessageDelayed(message, 1500L);
			// Clearing the handler means each setCallback yields at most one message; later
			// callbacks only log until it is armed again.
			handler = null;
		} else {
			Log.d(tag, "Got auto-focus callback, but no handler for it");
		}
	}
}
