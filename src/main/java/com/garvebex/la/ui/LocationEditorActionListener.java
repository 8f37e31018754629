/*
 * Turns the keyboard's search action into a keyword search on the location selector. Returning
 * true marks the action as handled, while false for any other action leaves it to the default
 * editor behaviour.
 */
package com.garvebex.la.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LocationEditorActionListener implements TextView.OnEditorActionListener {
    private final DeviceLocationSelectorActivity activity;

    LocationEditorActionListener(DeviceLocationSelectorActivity deviceLocationSelectorActivity) {
        activity = deviceLocationSelectorActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchKeyword();
            return true;
        }

        return false;
    }
}
