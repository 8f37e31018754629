package com.garvebex.la.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps ChangePassword.newPassword in step with its field, trimmed as the save button reads it.
 */
class NewPasswordWatcher implements TextWatcher {
    final ChangePassword activity;

    NewPasswordWatcher(ChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.newPassword = s.toString().trim();
    }
}
