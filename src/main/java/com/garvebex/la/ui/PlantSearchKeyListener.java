/*
 * Handles keys for the plant search field, logging every key code and action. Enter clears the
 * field's focus, hides the soft keyboard when the input method is active, and returns true so the
 * event goes no further. Back on key-down only clears focus and, like all other keys, returns
 * false, leaving normal handling in place.
 */
package com.garvebex.la.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.account.auth.CommonUtils;

class PlantSearchKeyListener implements View.OnKeyListener {
	/**
	 * The associated activity.
	 */
	final PlantStrategySelectActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	PlantSearchKeyListener(PlantStrategySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		CommonUtils.logDebug("ON_KEY", "key = " + keyCode);
		CommonUtils.logDebug("ON_KEY", "event = " + event.getAction());

		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			activity.searchEditText.clearFocus();
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager.isActive()) {
				//收回键盘
				manager.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.searchEditText.clearFocus();
		}

		return false;
	}
}
