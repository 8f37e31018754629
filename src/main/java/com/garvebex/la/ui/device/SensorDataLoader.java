/*
 * Fetches a device's sensor readings for one date on a pool thread and turns them into
 * HistoryFragment's four parallel hourly lists. It gives those lists to the charts and sends code
 * 1 for a redraw; a null result sends code 0 after markHeaderReset.
 */
package com.garvebex.la.ui.device;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.other.CentralControlDeviceSensorValue;

import java.util.ArrayList;
import java.util.List;

class SensorDataLoader implements Runnable {
    final HistoryFragment history;
    final String date;
    final String deviceId;

    SensorDataLoader(HistoryFragment history, String date, String deviceId) {
        this.history = history;
        this.date = date;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        List<CentralControlDeviceSensorValue> list =
                DeviceCommands.getInstance().querySensorValueHistory(date, deviceId);
        if (list == null) {
            history.alarmAdapter.markHeaderReset();
            history.handler.sendEmptyMessage(0);
            return;
        }
        // The lists are created on the first load and only cleared afterwards, so the charts keep
        // receiving the same list objects.
        if (history.temperatureValues == null) {
            history.soilMoistureValues = new ArrayList<>();
            history.temperatureValues = new ArrayList<>();
            history.batteryValues = new ArrayList<>();
            history.levelValues = new ArrayList<>();
        } else {
            history.soilMoistureValues.clear();
            history.temperatureValues.clear();
            history.batteryValues.clear();
            history.levelValues.clear();
        }
        int listSize = list.size();
        // An empty result still gives each chart one zero point.
        if (listSize == 0) {
            history.soilMoistureValues.add(0d);
            history.temperatureValues.add(0d);
            history.batteryValues.add(0d);
            history.levelValues.add(0d);
        }
        // At most the first 24 readings are used; the rest are ignored.
        listSize = listSize > 24 ? 24 : listSize;
        for (int i = 0, preIndex = -1, index; i < listSize; i++) {
            CentralControlDeviceSensorValue value = list.get(i);
            // calculate index of hour
            index = Integer.valueOf(value.timestamp.substring(11, 13));
            // Characters 11 to 13 of the timestamp must be the two-digit hour, or valueOf throws
            // NumberFormatException; only odd hours are kept.
            if (index % 2 != 0) {
                // 有时有一小时的数据是空，我们在这个位置添加一个为0的值
                if (index != i) {
                    // Missing odd hours become zeros. preIndex starts at -1, so a first reading at
                    // hour 1 adds none, since (1+1)/2-1 = 0. A next reading at hour 5 after hour 1
                    // adds one zero for hour 3, since (5-1)/2-1 = 1.
                    int hour = (index - preIndex) / 2 - 1;
                    while (hour-- > 0) {
                        history.soilMoistureValues.add(0d);
                        history.temperatureValues.add(0d);
                        history.batteryValues.add(0d);
                        history.levelValues.add(0d);
                    }
                }
                preIndex = index;
                // Out-of-range readings are zeroed in the fetched objects themselves: moisture and
                // battery outside 0 to 100, temperature outside 0 to 50.
                if (value.soilMoisture > 100 || value.soilMoisture < 0) {
                    value.soilMoisture = 0;
                }
                if (value.indoorTemperature > 50 || value.indoorTemperature < 0) {
                    value.indoorTemperature = 0;
                }
                if (value.electricQuantity > 100 || value.electricQuantity < 0) {
                    value.electricQuantity = 0;
                }
                history.soilMoistureValues.add((double) value.soilMoisture);
                history.temperatureValues.add((double) value.indoorTemperature);
                history.batteryValues.add((double) value.electricQuantity);
                // The level chart gets 2 when liquidHeight is 119 and 1 otherwise.
                history.levelValues.add(value.liquidHeight == 119 ? 2D : 1D);
            }
        }
        history.soilMoistureChart.setData(history.soilMoistureValues);
        history.temperatureChart.setData(history.temperatureValues);
        history.batteryChart.setData(history.batteryValues);
        history.levelChart.setData(history.levelValues);
        history.handler.sendEmptyMessage(1);
    }
}
