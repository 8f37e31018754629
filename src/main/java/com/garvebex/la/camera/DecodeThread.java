/*
 * Background thread that owns a looper and a DecodeHandler; the constructor builds the decode
 * hints, and getHandler blocks until run has created the handler, so callers on other threads do
 * not get it before the looper is prepared.
 */
package com.garvebex.la.camera;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.garvebex.la.ui.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	private final CountDownLatch latch;

	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {

		this.activity = activity;
		latch = new CountDownLatch(1);

		hints = new Hashtable<DecodeHintType, Object>(3);

		// A null or empty format list means decoding every 1D, QR and Data Matrix format.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(BarcodeFormats.allOneDFormats);
			decodeFormats.addAll(BarcodeFormats.qrFormats);
			decodeFormats.addAll(BarcodeFormats.dataMatrixFormats);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

	}

	Handler getHandler() {
		try {
			// If interrupted while waiting, the interruption is swallowed and the current handler,
			// possibly still null, is returned.
			latch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		// Counting down before loop releases getHandler callers; loop then blocks this thread
		// until a quit message arrives.
		latch.countDown();
		Looper.loop();
	}

}
