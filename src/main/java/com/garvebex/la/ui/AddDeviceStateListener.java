/*
 * Stores whether a location was obtained in the activity's hasLocation flag, then posts message 1
 * to its handler so the result is acted on there.
 */
package com.garvebex.la.ui;

import app.account.auth.CommonUtils;

class AddDeviceStateListener implements CommonUtils.LocationCallback {
	/**
	 * The associated activity.
	 */
	final AddDeviceActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	AddDeviceStateListener(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean hasGps) {
		activity.hasLocation = hasGps;
		activity.handler.sendEmptyMessage(1);
	}
}
