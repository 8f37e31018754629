/*
 * Closes the add menu on any touch while the static isAddMenuHidden flag shows it open, and
 * returns false so that the touched view still handles the event.
 */
package com.garvebex.la.ui;

import android.view.MotionEvent;
import android.view.View;

class CameraMainTouchListener implements View.OnTouchListener {
    
    final CameraMainActivity activity;
    
    CameraMainTouchListener(CameraMainActivity activity) {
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
