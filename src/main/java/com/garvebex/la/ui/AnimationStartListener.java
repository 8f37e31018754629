/*
 * Starts an animation drawable from the pre-draw callback of a view tree, keeping the activity
 * alongside it; returning true lets the pending frame draw.
 */
package com.garvebex.la.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * <p> 描述：绘制前启动帧动画 com.garvebex.la.ui
 */
class AnimationStartListener implements ViewTreeObserver.OnPreDrawListener {
    final MonitorActivity activity;
    final AnimationDrawable drawable;

    AnimationStartListener(MonitorActivity activity, AnimationDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public boolean onPreDraw() {
        drawable.start();
        return true;
    }
}
