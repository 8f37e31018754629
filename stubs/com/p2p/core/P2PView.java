/*
 * Stand-in for the P2P camera SDK (com.p2p.core), which cannot be had here: the view the live
 * picture of a call is drawn on. type and scale are set by the app from the accept event
 * (P2PInterface.IP2P.vAccept) before the picture starts; scale 1 means a 16:9 picture, else 4:3.
 */
package com.p2p.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class P2PView extends View {
    public static int type;
    public static int scale;

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = scale == 1 ? width * 9 / 16 : width * 3 / 4;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /** Lays the picture out again after the screen turned (the monitor screen's orientation handler). */
    public void updateScreenOrientation() {
        requestLayout();
    }
}
