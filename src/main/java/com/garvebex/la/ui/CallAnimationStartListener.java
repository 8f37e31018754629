/*
 * Starts a frame animation from a view's pre-draw callback, so it begins once the view tree is
 * about to draw; returning true lets each draw pass go ahead.
 */
package com.garvebex.la.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

class CallAnimationStartListener implements ViewTreeObserver.OnPreDrawListener {
    final CallActivity callActivity;
    final AnimationDrawable drawable;

    /**
     * Creates a new instance of CallAnimationStartListener.
     */
    CallAnimationStartListener(CallActivity activity, AnimationDrawable animation) {
        callActivity = activity;
        drawable = animation;
    }

    @Override
    public boolean onPreDraw() {
        // The listener does not remove itself here, so start() runs on every pre-draw pass it
        // receives.
        drawable.start();
        return true;
    }
}
