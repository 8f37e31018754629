/*
 * Scans a barcode with the camera and hands the decoded text back to the calling screen. The
 * camera opens only once the preview surface exists, and surfaceReady records whether it does.
 * onResume therefore either opens the camera at once or waits for surfaceCreated to do it. Opening
 * the camera creates a CaptureActivityHandler, which drives scanning and ends in handleDecode;
 * that method returns the text under the extra "result" with RESULT_OK and finishes. onPause quits
 * the handler and closes the camera driver, so each resume starts a fresh scan.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.garvebex.la.R;
import com.garvebex.la.camera.CaptureActivityHandler;
import com.garvebex.la.camera.CameraManager;
import com.garvebex.la.camera.CaptureController;
import com.garvebex.la.ui.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Created only in initCamera, after the camera driver opens, and set to null in onPause so
	 * that the next initCamera builds a new one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private Vector<BarcodeFormat> formats;
	private String characterSet;
	private CaptureController captureController;

	/**
	 * Set only by surfaceCreated and cleared by surfaceDestroyed, so it reflects whether the
	 * preview surface is alive across pause and resume.
	 */
	private boolean surfaceReady;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twodimcode);

		// CameraManager must be initialised here before getInstance is used in initCamera and
		// onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		surfaceReady = false;
		captureController = new CaptureController(this);
	}

	@Override
	protected void onDestroy() {
		// The controller created in onCreate is released here, before the activity is torn down.
		captureController.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView sv = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = sv.getHolder();
		if (surfaceReady) {
			// The surface still exists, so surfaceCreated() won't be called;
			// init the camera here.
			initCamera(holder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The shown code only ever assigns null to these fields, so CaptureActivityHandler always
		// receives null formats and a null character set.
		formats = null;
		characterSet = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second initCamera when the surface callback fires while the flag is
		// already set.
		if (!surfaceReady) {
			surfaceReady = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * init camera start to scan
	 * */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If either exception is thrown, the method returns without creating a handler, so
		// getHandler stays null and no scanning runs.
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// If initCamera runs again without an onPause in between, this check keeps a second
		// handler from being created.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, formats,
					characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	/**
	 * Invoked when scanned successfully.
	 * */
	public void handleDecode(final Result rawResult, Bitmap barcode) {
		this.captureController.onDecoded();
		String metadata = rawResult.getText();
		Intent intent=new Intent(this,AddDeviceActivity.class);
		// The caller reads the decoded text from the "result" extra of the returned intent.
		intent.putExtra("result", metadata);
		setResult(RESULT_OK,intent);
		finish();
	}

}
