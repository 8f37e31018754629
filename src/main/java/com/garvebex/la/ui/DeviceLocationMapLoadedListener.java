/*
 * Once the map in DeviceLocationSelectorActivity has loaded, zooms to level 16, settles the
 * starting location and starts an asynchronous POI search within a 600 metre radius of it. The
 * search bound is kept in the activity so later camera moves can recentre it.
 */
package com.garvebex.la.ui;

import android.text.TextUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

class DeviceLocationMapLoadedListener implements AMap.OnMapLoadedListener {

    final DeviceLocationSelectorActivity activity;

    DeviceLocationMapLoadedListener(DeviceLocationSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        // 这里可以在地图加载完成后设置地图状态
        activity.map.moveCamera(CameraUpdateFactory.zoomTo(16f));

        // With no stored coordinates, the current camera centre becomes the location. Otherwise
        // locY is parsed as latitude and locX as longitude and the camera is moved there: locX
        // "116.4" and locY "39.9" give LatLng(39.9, 116.4).
        if (TextUtils.isEmpty(activity.locX) || TextUtils.isEmpty(activity.locY)) {
            activity.location = activity.map.getCameraPosition().target;
        } else {
            activity.location = new LatLng(Double.valueOf(activity.locY), Double.valueOf(activity.locX));
            activity.map.moveCamera(CameraUpdateFactory.changeLatLng(activity.location));
        }
        final LatLonPoint locPoint = new LatLonPoint(activity.location.latitude, activity.location.longitude);
        activity.searchBound = new PoiSearch.SearchBound(locPoint, 600);
        activity.poiSearch.setBound(activity.searchBound);
        activity.poiSearch.searchPOIAsyn();
    }
}
