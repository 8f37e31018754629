/*
 * Handles messages for DeviceLocationSelectorActivity on the Handler's thread: what 0 refreshes
 * the POI list, what 1 moves the map to a chosen point, and what 2 ends a location save. mode
 * records how the location was set: it becomes 1 once a point is picked, and only mode 2 counts as
 * a successful save.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;
import app.util.ActivityStack;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.garvebex.la.ui.view.LoadingDialog;

class LocationResultHandler extends Handler {

    final DeviceLocationSelectorActivity activity;

    LocationResultHandler(DeviceLocationSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.resultAdapter.notifyDataSetChanged();
                // After a keyword search, the first result is selected and the map is animated to
                // it. The flag is cleared first, so later list refreshes leave the camera alone.
                if (activity.keywordSearchActive) {
                    activity.keywordSearchActive = false;
                    final LatLonPoint point = activity.resultAdapter.selectFirst();
                    if (point != null) {
                        activity.mode = 1;
                        activity.location = new LatLng(point.getLatitude(), point.getLongitude());
                        activity.map.animateCamera(CameraUpdateFactory.changeLatLng(activity.location));
                    }
                }
                break;
            case 1:
                final LatLonPoint point = (LatLonPoint) msg.obj;
                // A null point ends handling with no change to mode or the map.
                if (point == null) {
                    return;
                }
                if (activity.mode == 0) {
                    activity.mode = 1;
                }
                activity.location = new LatLng(point.getLatitude(), point.getLongitude());
                activity.map.animateCamera(CameraUpdateFactory.changeLatLng(activity.location));
                break;
            case 2:
                LoadingDialog.dismiss(activity.loadingDialog);
                // On success, locX and locY are returned as the locx and locy extras with
                // RESULT_OK, and the selector screen is finished through ActivityStack. Any other
                // mode shows a failure toast and keeps the screen open.
                if (activity.mode == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("locx", activity.locX);
                    intent.putExtra("locy", activity.locY);
                    activity.setResult(Activity.RESULT_OK, intent);
                    ActivityStack.finishByNames(new String[]{"locationSelector"});
                } else {
                    CommonUtils.showSingleToast(activity, "修改位置信息失败");
                }
                break;
        }
    }
}
