/*
 * Swaps the login form between its two input layouts: a checked switch shows the phone layout and
 * hides the email one, and an unchecked switch does the reverse, so exactly one is visible after
 * each change.
 */
package com.garvebex.la.ui;

import android.view.View;
import android.widget.CompoundButton;

class LoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
    
    final LoginActivity activity;
    
    LoginCheckedListener(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            activity.emailLayout.setVisibility(View.GONE);
            activity.phoneLayout.setVisibility(View.VISIBLE);
        } else {
            activity.phoneLayout.setVisibility(View.GONE);
            activity.emailLayout.setVisibility(View.VISIBLE);
        }
    }
}
