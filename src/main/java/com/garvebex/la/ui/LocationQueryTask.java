/*
 * Saves the selected location on the device. Longitude and latitude become strings in locX and
 * locY, and modifyDeviceInfo sends them with deviceId. Mode then becomes 2 on success or 1
 * otherwise, and message 2 is posted to the handler.
 */
package com.garvebex.la.ui;

import app.account.auth.DeviceCommands;

class LocationQueryTask implements Runnable {
	/**
	 * The associated activity.
	 */
	final DeviceLocationSelectorActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	LocationQueryTask(DeviceLocationSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.locX = String.valueOf(activity.location.longitude);
		activity.locY = String.valueOf(activity.location.latitude);

		boolean result = DeviceCommands.getInstance()
				.modifyDeviceInfo(activity.locX, activity.locY, activity.deviceId);

		activity.mode = result ? 2 : 1;
		activity.handler.sendEmptyMessage(2);
	}
}
