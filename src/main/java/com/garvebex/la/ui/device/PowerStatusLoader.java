/*
 * Fetches a device's power-status history for one date on a pool thread, stores it in alarmAdapter
 * and sends code 2 so HistoryHandler closes the loading dialog and redraws the list.
 */
package com.garvebex.la.ui.device;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.DailyPowerStatus;

import java.util.List;

class PowerStatusLoader implements Runnable {
    final HistoryFragment history;
    final String deviceId;
    final String date;

    PowerStatusLoader(HistoryFragment history, String deviceId, String date) {
        this.history = history;
        this.deviceId = deviceId;
        this.date = date;
    }

    /**
     * alarmAdapter must already exist; it is made with the fragment's views. A null
     * list reports failure with code 0.
     */
    @Override
    public void run() {
        // DeviceCommands takes deviceId first here, matching this constructor's order.
        List<DailyPowerStatus> list =
                DeviceCommands.getInstance().getStatusHistory(deviceId, date);
        if (list == null) {
            history.alarmAdapter.markHeaderReset();
            history.handler.sendEmptyMessage(0);
            return;
        }
        history.alarmAdapter.setPowerStatuses(list);
        history.handler.sendEmptyMessage(2);
    }
}
