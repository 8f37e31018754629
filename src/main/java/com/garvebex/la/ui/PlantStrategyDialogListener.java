/*
 * Handles the buttons of the add-task confirm dialog in PlantStrategySelectActivity. Button 2
 * closes the dialog. Button 1 shows the refresh spinner and sends the selected species' strategy,
 * either as soil humidity and temperature over the current GATT session or by queueing a
 * PlantNameLoader with the plant id.
 */
package com.garvebex.la.ui;

import android.content.DialogInterface;

import app.account.auth.CommonUtils;
import app.ble.gatt.BleScanner;
import app.ble.gatt.GattConnection;
import app.util.InputValidator;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.ConfirmDialog;
import com.p2p.core.utils.ThreadPoolManager;

class PlantStrategyDialogListener implements ConfirmDialog.DialogClickListener {

    final PlantStrategySelectActivity activity;

    PlantStrategyDialogListener(PlantStrategySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogClick(int buttonType, DialogInterface dialog) {
        if (buttonType == 2) {
            dialog.dismiss();
        }

        if (buttonType == 1) {
            activity.refreshLayout.setRefreshing(true);
            PlantSpecies species = activity.adapter.selectedSpecies;
            // In alphanumericMode, the activity is registered as the result listener before
            // sending, so its onResult gets the outcome. If sendParams returns false, the spinner
            // is stopped and a failure toast is shown straight away.
            if (InputValidator.alphanumericMode) {
                int soilHumidity = species.plantSoilHumidity;
                int temperature = species.plantTemperature;
                GattConnection session = BleScanner.getInstance().getSession();
                session.setResultListener(activity);
                boolean sendParams = session.sendParams(soilHumidity, temperature);
                if(!sendParams) {
                    activity.refreshLayout.setRefreshing(false);
                    CommonUtils.showSingleToast(activity, R.string.issued_failed);
                }
            } else {
                int plantId = species.plantId;
                ThreadPoolManager.getInstance().addTask(new PlantNameLoader(this, plantId));
            }
        }
    }
}
