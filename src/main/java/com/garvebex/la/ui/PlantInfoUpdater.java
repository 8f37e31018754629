/*
 * Runs on the UI thread after PlantInfoLoader: closes its loading dialog, then fills the detail
 * views, or writes a fallback message into the first one when there are no details.
 */
package com.garvebex.la.ui;

import com.garvebex.la.ui.view.LoadingDialog;

class PlantInfoUpdater implements Runnable {

    private final PlantInfoLoader owner;

    PlantInfoUpdater(PlantInfoLoader plantInfoLoader) {
        owner = plantInfoLoader;
    }

    @Override
    public void run() {
        LoadingDialog.dismiss(owner.dialog);
        if (owner.activity.detailsInfo == null) {
            owner.activity.detailViews[0].setText("没有植物信息");
        } else {
            owner.activity.fillDetails();
        }
    }
}
