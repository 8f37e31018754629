/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.garvebex.la.ui.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class DisplayUtils {

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
