/*
 * When HistoryFragment's device name label is tapped, asks that fragment's deviceSelector to show
 * itself with argument 0, where the date label passes 1.
 */
package com.garvebex.la.ui.device;

import android.view.View;

class DeviceSelectClickListener implements View.OnClickListener {
    final HistoryFragment history;

    DeviceSelectClickListener(HistoryFragment history) {
        this.history = history;
    }


    @Override
    public void onClick(View view) {
        history.deviceSelector.showSelector(0);
    }
}
