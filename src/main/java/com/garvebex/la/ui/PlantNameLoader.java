/*
 * Looks up the plant strategy for the current device and plant id, then posts the plant name to
 * the activity's handler as message code 1.
 */
package com.garvebex.la.ui;

import android.os.Message;

import app.ble.gatt.DeviceListManager;
import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;

class PlantNameLoader implements Runnable {
    private final int plantId;
    private final PlantStrategyDialogListener owner;

    PlantNameLoader(PlantStrategyDialogListener plantStrategyDialogListener, int i) {
        owner = plantStrategyDialogListener;
        plantId = i;
    }

    @Override
    public void run() {
        PlantSpecies plantSpecies = DeviceCommands.getInstance()
                .stepPlantStrategy(DeviceListManager.getInstance().getCurrentDeviceId(), plantId);
        // A null result still sends the message, with a null name, so the handler always gets a
        // reply.
        Message.obtain(owner.activity.handler, 1, plantSpecies == null ? null : plantSpecies.plantName)
                .sendToTarget();
    }
}
