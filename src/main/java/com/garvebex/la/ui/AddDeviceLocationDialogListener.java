/*
 * Handles the buttons of the location prompt shown while adding a device. Button 1 sets
 * locationDialogPending, then either shows the wait dialog and requests a location for the
 * activity's locationListener when fine location is granted, or asks for that permission under
 * request code 3. Button 2 skips location and starts adding the device.
 */
package com.garvebex.la.ui;

import android.Manifest;
import android.content.DialogInterface;

import app.account.auth.CommonUtils;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.ConfirmDialog;

import pub.devrel.easypermissions.EasyPermissions;

class AddDeviceLocationDialogListener implements ConfirmDialog.DialogClickListener {
	/**
	 * The associated activity.
	 */
	final AddDeviceActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	AddDeviceLocationDialogListener(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(int which, DialogInterface dialog) {
		if (which == 1) {
			activity.locationDialogPending = true;
			dialog.dismiss();

			if (EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
				activity.waitDialog.show();
				CommonUtils.requestLocation(activity, activity.locationListener);
			} else {
				String message = activity.getString(R.string.location_granted_hint);
				EasyPermissions.requestPermissions(activity, message,
						3, Manifest.permission.ACCESS_FINE_LOCATION);
			}
		}

		if (which == 2) {
			dialog.dismiss();
			activity.startAddDevice();
		}
	}
}
