/*
 * Dismisses the location prompt on any button, and only button 1 goes further. It shows the
 * activity's loading dialog, which is created on first use and reused afterwards, and then calls
 * runInBackground.
 */
package com.garvebex.la.ui;

import android.content.DialogInterface;

import com.garvebex.la.ui.view.ConfirmDialog;
import com.garvebex.la.ui.view.LoadingDialog;

class LocationDialogListener implements ConfirmDialog.DialogClickListener {
	/**
	 * The associated activity.
	 */
	final DeviceLocationSelectorActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	LocationDialogListener(DeviceLocationSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(int which, DialogInterface dialog) {
		dialog.dismiss();
		if (which == 1) {
			if (activity.loadingDialog == null) {
				activity.loadingDialog = new LoadingDialog(activity);
			}
			activity.loadingDialog.show();
			activity.runInBackground();
		}
	}
}
