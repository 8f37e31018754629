package com.garvebex.la.ui;

import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/**
 * A tap on a device marker shows its info window, whose click opens the navigation panel. An open
 * panel belongs to the previous marker, so it is closed first.
 */
class MarkerClickListener implements AMap.OnMarkerClickListener {
    final GroupMapActivity activity;

    MarkerClickListener(GroupMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (activity.navigationSelectView.getVisibility() == View.VISIBLE) {
            activity.setNavigationVisible(false);
        }
        marker.showInfoWindow();
        return true;
    }
}
