/*
 * On each touch, hides the add menu if CameraMainActivity's static flag shows it open; returning
 * false leaves the event unconsumed, so the view's normal touch handling still runs.
 */
package com.garvebex.la.ui;

import android.view.MotionEvent;
import android.view.View;

class CameraMainTouchWakeListener implements View.OnTouchListener {
    
    final CameraMainActivity activity;
    
    CameraMainTouchWakeListener(CameraMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!CameraMainActivity.isAddMenuHidden) {
            activity.hideAddMenu();
        }
        return false;
    }
}
