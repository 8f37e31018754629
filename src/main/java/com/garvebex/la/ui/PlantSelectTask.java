package com.garvebex.la.ui;

import android.os.Message;

import app.ble.gatt.BleScanner;
import app.ble.gatt.DeviceListManager;
import app.ble.gatt.GattConnection;
import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;
import app.util.InputValidator;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.la.R;

/**
 * In the offline (BLE) branch it sends parameters to the connected device. Otherwise it steps the plant
 * strategy and reports the plant name to the handler.
 */
class PlantSelectTask implements Runnable {
    final PlantSelectDialogListener listener;

    PlantSelectTask(PlantSelectDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (InputValidator.alphanumericMode) {
            PlantSpecies selectedPlant = new PlantSpecies();
            // A fresh unselected entry replaces the selection (the list entry stays untouched), even
            // when the send fails.
            selectedPlant.plantName = "未选择";
            selectedPlant.plantTemperature = 0;
            selectedPlant.plantSoilHumidity = 0;
            selectedPlant.plantId = 0;
            listener.activity.adapter.selectedSpecies = selectedPlant;
            GattConnection connection = BleScanner.getInstance().getSession();
            // The activity receives the send result as a listener, not as a handler message.
            connection.setResultListener(listener.activity);
            boolean result = connection.sendParams(0,
                    0);
            // Only a failed send stops the refresh here; success is reported through the result
            // listener.
            if (!result) listener.activity.runOnUiThread(() -> {
                listener.activity.refreshLayout.setRefreshing(false);
                CommonUtils.showSingleToast(listener.activity, R.string.issued_failed);
            });
            return;
        }
        PlantSpecies plant = DeviceCommands.getInstance()
                .stepPlantStrategy(DeviceListManager.getInstance().getCurrentDeviceId(), 0);

        Message msg = Message.obtain(listener.activity.handler, 1);
        // A null plant becomes a null obj, which the handler treats as a failure.
        msg.obj = plant == null ? null : plant.plantName;
        msg.sendToTarget();
    }
}
