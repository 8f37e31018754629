package com.garvebex.la.ui;

class AddDeviceTask implements Runnable {
	/**
	 * The associated activity.
	 */
	final AddDeviceActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	AddDeviceTask(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only stops the activity's MAC scan, on whatever thread runs it.
		activity.stopMacScan();
	}
}
