/*
 * Closes the camera update screen the moment an animation ends, by calling its finishDirectly.
 * Start and repeat events are ignored.
 */
package com.garvebex.la.ui;

import android.view.animation.Animation;

class CameraUpdateAnimationListener implements Animation.AnimationListener {
    final CameraUpdateActivity activity;

    CameraUpdateAnimationListener(CameraUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.finishDirectly();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
