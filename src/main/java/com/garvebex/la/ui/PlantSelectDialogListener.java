/*
 * Closes the confirm dialog for any button. Only id 1 shows the refresh spinner and queues a
 * PlantSelectTask on the thread pool. In the online path that task reports back through the
 * activity's handler, and after a failed BLE send it stops the spinner itself.
 */
package com.garvebex.la.ui;

import android.content.DialogInterface;

import com.garvebex.la.ui.view.ConfirmDialog;
import com.p2p.core.utils.ThreadPoolManager;

class PlantSelectDialogListener implements ConfirmDialog.DialogClickListener {
    final PlantStrategySelectActivity activity;

    PlantSelectDialogListener(PlantStrategySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogClick(int id, DialogInterface which) {
        which.dismiss();
        if (id == 1) {
            activity.refreshLayout.setRefreshing(true);
            ThreadPoolManager.getInstance().addTask(new PlantSelectTask(this));
        }
    }
}
