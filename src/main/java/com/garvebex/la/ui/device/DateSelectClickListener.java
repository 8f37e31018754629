/*
 * When HistoryFragment's date label is tapped, asks that fragment's deviceSelector to show itself
 * with argument 1.
 */
package com.garvebex.la.ui.device;

import android.view.View;

class DateSelectClickListener implements View.OnClickListener {
    final HistoryFragment history;

    DateSelectClickListener(HistoryFragment history) {
        this.history = history;
    }


    @Override
    public void onClick(View view) {
        history.deviceSelector.showSelector(1);
    }
}
