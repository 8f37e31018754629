/*
 * Empties an AddDeviceActivity text field when its right-hand drawable is tapped, then gives the
 * field focus so typing can go on at once; an already empty field is left as it is.
 */
package com.garvebex.la.ui;

import android.text.TextUtils;
import android.widget.EditText;

import com.garvebex.la.ui.utils.EditTextDrawableRight;

class ClearTextOnClickListener implements EditTextDrawableRight.OnRightDrawableClickListener {
    final AddDeviceActivity activity;

    ClearTextOnClickListener(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(EditText v) {
        if (!TextUtils.isEmpty(v.getText().toString())) {
            v.setText("");
        }
        if (!v.hasFocus()) {
            v.requestFocus();
        }
    }
}
