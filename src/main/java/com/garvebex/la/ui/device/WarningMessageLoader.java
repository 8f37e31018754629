/*
 * Fetches a device's warning messages for one date on a pool thread and drops those whose
 * warningMsg is 2. The rest reach alarmAdapter through the shared warningMessages list; a null
 * result sends code 0 after markHeaderReset.
 */
package com.garvebex.la.ui.device;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.CentralControlDeviceWarningMessage;

import java.util.ArrayList;
import java.util.List;

class WarningMessageLoader implements Runnable {
    final HistoryFragment history;
    final String deviceId;
    final String date;

    WarningMessageLoader(HistoryFragment history, String deviceId, String date) {
        this.history = history;
        this.deviceId = deviceId;
        this.date = date;
    }

    @Override
    public void run() {
        List<CentralControlDeviceWarningMessage> list =
                DeviceCommands.getInstance().getWarningMessages(deviceId, date, 100);
        if (list == null) {
            history.alarmAdapter.markHeaderReset();
            history.handler.sendEmptyMessage(0);
            return;
        }

        final List<CentralControlDeviceWarningMessage> kept =
                new ArrayList<CentralControlDeviceWarningMessage>();
        for (CentralControlDeviceWarningMessage warning : list) {
            if (warning.warningMsg != 2) {
                kept.add(warning);
            }
        }

        // The list swap is posted to handler so warningMessages, which alarmAdapter wraps, only
        // changes on the handler's thread. Code 2 then goes through HistoryHandler, which closes
        // the loading dialog and redraws.
        history.handler.post(new Runnable() {
            @Override
            public void run() {
                history.warningMessages.clear();
                history.alarmAdapter.setMode(0);
                history.warningMessages.addAll(kept);
                history.handler.sendEmptyMessage(2);
            }
        });
    }
}
