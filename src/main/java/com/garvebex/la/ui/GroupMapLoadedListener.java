/*
 * When the map finishes loading, jumps the camera to zoom level 13; moveCamera applies the zoom at
 * once, without animation.
 */
package com.garvebex.la.ui;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;

class GroupMapLoadedListener implements AMap.OnMapLoadedListener {
    final GroupMapActivity activity;

    GroupMapLoadedListener(GroupMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        activity.map.moveCamera(CameraUpdateFactory.zoomTo(13.0f));
    }
}
