/*
 * Fetches details for the activity's plant on a background thread and stores the first result's
 * details on the activity. It then hands display work to PlantInfoUpdater on the UI thread, where
 * the loading dialog is dismissed.
 */
package com.garvebex.la.ui;

import android.text.TextUtils;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.la.ui.view.LoadingDialog;

import java.util.List;

class PlantInfoLoader implements Runnable {
    final PlantImageShowActivity activity;
    final LoadingDialog dialog;

    PlantInfoLoader(PlantImageShowActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        List<PlantSpecies> speciesList = DeviceCommands.getInstance()
                .syncPlantData(activity.plantSpecies.plantId, 1);
        // A null or empty list leaves detailsInfo null, which the updater shows as a
        // no-information message.
        if (speciesList == null || speciesList.isEmpty()) {
            activity.detailsInfo = null;
        } else {
            activity.detailsInfo = speciesList.get(0).plantDetailsInfo;
            if (activity.detailsInfo != null
                    && !TextUtils.isEmpty(activity.detailsInfo.PlantIntroduction)) {
                // 把字面的\n替换成句号
                activity.detailsInfo.PlantIntroduction = activity.detailsInfo
                        .PlantIntroduction.replaceAll("\\\\n", "。");
                // The cleaned text is copied to the species as well, so both hold the same
                // introduction.
                activity.plantSpecies.introduction =
                        activity.detailsInfo.PlantIntroduction;
            }
        }

        // Set whether or not any data was found.
        activity.changed = true;
        activity.runOnUiThread(new PlantInfoUpdater(this));
    }
}
