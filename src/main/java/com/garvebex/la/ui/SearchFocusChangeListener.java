/*
 * Shows the hot-search keyword row of PlantStrategySelectActivity while the search box has focus,
 * and hides it with GONE, freeing its space, when focus leaves. Visibility is set only when it
 * actually differs.
 */
package com.garvebex.la.ui;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final PlantStrategySelectActivity activity;

    SearchFocusChangeListener(PlantStrategySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.hotSearchLayout.getVisibility() != View.VISIBLE) {
                activity.hotSearchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (activity.hotSearchLayout.getVisibility() != View.GONE) {
                activity.hotSearchLayout.setVisibility(View.GONE);
            }
        }
    }
}
