/*
 * Clears focus from the search box on a Back key-down seen before the IME, which also hides the
 * hot-search row. It returns false in every case.
 */
package com.garvebex.la.ui;

import android.view.KeyEvent;

import com.garvebex.la.ui.utils.ClearEditText;

class SearchKeyListener implements ClearEditText.KeyPreImeListener {

    final PlantStrategySelectActivity activity;

    SearchKeyListener(PlantStrategySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKeyPreIme2(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.searchEditText.clearFocus();
        }
        return false;
    }
}
