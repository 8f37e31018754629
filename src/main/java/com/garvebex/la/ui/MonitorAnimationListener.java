/*
 * Animation listener for MonitorActivity: at start and at end it refreshes the controls, and
 * sdView takes no clicks from start until the animation ends.
 */
package com.garvebex.la.ui;

import android.view.animation.Animation;

class MonitorAnimationListener implements Animation.AnimationListener {

    final MonitorActivity activity;

    MonitorAnimationListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.refreshControls();
        activity.sdView.setClickable(true);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.refreshControls();
        activity.sdView.setClickable(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
