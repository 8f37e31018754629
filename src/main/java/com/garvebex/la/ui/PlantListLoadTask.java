/*
 * Syncs the plant list with both arguments zero and tries a second time if the first call returns
 * null. It stores the result in plantManager, even when it is null, and sends message 4, which
 * PlantStrategyHandler turns into showPlantList.
 */
package com.garvebex.la.ui;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;

import java.util.List;

class PlantListLoadTask implements Runnable {
    final PlantStrategySelectActivity activity;

    PlantListLoadTask(PlantStrategySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<PlantSpecies> list = DeviceCommands.getInstance().syncPlantData(0L, 0);
        // retry once if the first sync returned nothing
        if (list == null) {
            list = DeviceCommands.getInstance().syncPlantData(0L, 0);
        }
        activity.plantManager.setPlants(list);
        activity.handler.sendEmptyMessage(4);
    }
}
