/*
 * Compares the confirmation field with the activity's newPassword after every edit and shows a
 * toast on a mismatch.
 */
package com.garvebex.la.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.account.auth.CommonUtils;

/**
 * Tells the user as soon as the repeated password, typed to the new one's length, differs from it.
 */
class ConfirmPasswordWatcher implements TextWatcher {
    final ChangePassword activity;

    ConfirmPasswordWatcher(ChangePassword activity) {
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
        String confirm = s.toString().trim();
        // No toast until the trimmed entry is as long as the new password: with abc123, typing
        // abc12 is silent, while abc124 or abc1234 toasts on each edit; an empty newPassword turns
        // the check off.
        if (!TextUtils.isEmpty(activity.newPassword) && confirm.length() >= activity.newPassword.length()
                && !confirm.equals(activity.newPassword)) {
            CommonUtils.showSingleToast(activity, "两次输入的新密码不一致");
        }
    }
}
