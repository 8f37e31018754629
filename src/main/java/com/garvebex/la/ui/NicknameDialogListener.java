/*
 * Applies a nickname typed into an input dialog. On button 1, an empty input only shows a toast
 * and returns, leaving the dialog open for another try. Otherwise the name is shown, cached under
 * the key "nickname" and kept in returnNickname. In every other case the dialog, if present, is
 * dismissed.
 */
package com.garvebex.la.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.account.auth.CommonUtils;
import app.ble.gatt.DeviceListManager;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.InputDialog;

class NicknameDialogListener implements InputDialog.InputConfirmListener {
	/**
	 * The associated activity.
	 */
	final EditUserInfo activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	NicknameDialogListener(EditUserInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(int which, DialogInterface dialog, String input) {
		if (which == 1) {
			if (TextUtils.isEmpty(input)) {
				CommonUtils.showSingleToast(activity, R.string.invalid_nickname);
				return;
			}

			activity.nicknameView.setText(input);
			DeviceListManager.getInstance().cacheHeaderUrl("nickname", input);
			activity.returnNickname = input;
		}

		if (dialog != null) dialog.dismiss();
	}
}
