/*
 * Applies loader results on the handler's thread. Every message first closes the loading dialog.
 * Then code 0, a failed load of any type, switches to alarmList and redraws it; code 1 redraws the
 * four charts whose data SensorDataLoader set; code 2 redraws the list. Any other code only closes
 * the dialog.
 */
package com.garvebex.la.ui.device;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HistoryHandler extends Handler {
    final HistoryFragment history;

    HistoryHandler(HistoryFragment history) {
        this.history = history;
    }

    @Override
    public void handleMessage(Message msg) {
        if (history.loadingDialog != null && history.loadingDialog.isShowing()) {
            history.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case 0:
                if (history.sensorScrollView.getVisibility() != View.GONE) {
                    history.sensorScrollView.setVisibility(View.GONE);
                }
                if (history.alarmList.getVisibility() != View.VISIBLE) {
                    history.alarmList.setVisibility(View.VISIBLE);
                }
                history.alarmAdapter.notifyDataSetChanged();
                break;
            case 1:
                history.soilMoistureChart.invalidate();
                history.temperatureChart.invalidate();
                history.levelChart.invalidate();
                history.batteryChart.invalidate();
                break;
            case 2:
                history.alarmAdapter.notifyDataSetChanged();
                break;
        }
    }
}
