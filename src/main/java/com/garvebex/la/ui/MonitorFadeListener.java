/*
 * Listener whose animation end hides MonitorActivity's menu panel. At the start the controls
 * refresh and sdView stops taking clicks. At the end the controls refresh, the panel and mask go
 * GONE, panelShown is cleared, and sdView gets its default background back and takes clicks again.
 */
package com.garvebex.la.ui;

import android.view.View;
import android.view.animation.Animation;

import com.garvebex.la.R;

class MonitorFadeListener implements Animation.AnimationListener {

    final MonitorActivity activity;

    MonitorFadeListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.refreshControls();
        activity.menuPanel.setVisibility(View.GONE);
        activity.maskView.setVisibility(View.GONE);
        activity.panelShown = false;
        activity.sdView.setBackgroundResource(R.drawable.sd_backgroud);
        activity.sdView.setClickable(true);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.refreshControls();
        activity.sdView.setClickable(false);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
