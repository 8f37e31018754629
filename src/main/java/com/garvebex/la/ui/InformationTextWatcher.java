/*
 * Text watcher that shows the activity's edit view as soon as the watched text changes, and leaves
 * it alone once visible. Only onTextChanged does anything; the before and after hooks are empty.
 */
package com.garvebex.la.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InformationTextWatcher implements TextWatcher {
    final InformationActivity informationActivity;

    /**
     * Creates a new instance of InformationTextWatcher.
     */
    InformationTextWatcher(InformationActivity activity) {
        informationActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checking first avoids calling setVisibility on every keystroke once the view is already
        // visible.
        if (informationActivity.editView.getVisibility() != View.VISIBLE) {
            informationActivity.editView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
