/*
 * Dispatches the results that background work posts to the plant strategy screen, by message code.
 * Codes 1 and 5 close the screen with RESULT_OK and the plant name as an extra when they succeed,
 * and otherwise toast issued_failed. Codes 0 and 2 refresh the adapter, 3 scrolls the list to the
 * top, and 4 shows the list that PlantListLoadTask stored.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.account.auth.CommonUtils;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.la.R;

/**
 * Every message stops the refresh spinner before it is handled.
 */
class PlantStrategyHandler extends Handler {
    final PlantStrategySelectActivity activity;

    PlantStrategyHandler(PlantStrategySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
        switch (msg.what) {
            case 1:
                // Message 1 comes from PlantSelectTask with the stepped plant's name. When
                // stepping returned no plant the name is null, which falls into the toast branch.
                if (msg.obj != null && msg.obj instanceof String) {
                    Intent data = new Intent();
                    data.putExtra("PlantName", (String) msg.obj);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    Toast.makeText(activity, R.string.issued_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case 0:
                activity.adapter.notifyDataSetChanged();
                break;
            case 2:
                // An arg1 of zero or less leaves the list unchanged and shows a fixed toast
                // instead.
                if (msg.arg1 > 0) {
                    activity.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "已经到顶了", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                CommonUtils.scrollRecyclerTo(activity.recyclerView, activity.layoutManager, null, 0);
                break;
            case 4:
                activity.showPlantList();
                break;
            case 5:
                // Only an arg1 of exactly 1 counts as success. If selectedSpecies is still the
                // placeholder that PlantSelectTask set, the result carries its placeholder name
                // and PlantId 0.
                if (msg.arg1 == 1) {
                    PlantSpecies selectedPlant = activity.adapter.selectedSpecies;
                    Intent data = new Intent();
                    data.putExtra("PlantName", selectedPlant.plantName);
                    data.putExtra("PlantId", selectedPlant.plantId);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    Toast.makeText(activity, R.string.issued_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
