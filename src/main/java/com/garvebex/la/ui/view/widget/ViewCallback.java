/*
 * Declares a click callback that takes a View and a canHandle query that returns a boolean.
 */
package com.garvebex.la.ui.view.widget;

import android.view.View;

public class ViewCallback {

    public void onViewClicked(View v) {
        throw null;
    }

    public boolean canHandle() {
        throw null;
    }
}
