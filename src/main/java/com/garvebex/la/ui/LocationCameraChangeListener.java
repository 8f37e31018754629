/*
 * Re-runs the POI search in DeviceLocationSelectorActivity when the user pans the map far enough,
 * keeping location and the search bound centred on the new camera target.
 */
package com.garvebex.la.ui;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

class LocationCameraChangeListener implements AMap.OnCameraChangeListener {
    final DeviceLocationSelectorActivity activity;

    LocationCameraChangeListener(DeviceLocationSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // When consumePending returns true, this camera stop is ignored and the location and
        // results are left as they are.
        if (activity.resultAdapter.consumePending()) {
            return;
        }

        // Moves of 10 metres or less are ignored. A 25 m pan sets mode 1, makes the target the new
        // location and searches around it.
        if (AMapUtils.calculateLineDistance(position.target, activity.location) > 10) {
            activity.mode = 1;
            activity.location = position.target;
            // The bound is created and set on poiSearch on first use; after that, the existing
            // bound's centre is changed in place rather than being replaced.
            if (activity.searchBound == null) {
                final LatLonPoint locPoint = new LatLonPoint(position.target.latitude, position.target.longitude);
                activity.searchBound = new PoiSearch.SearchBound(locPoint, 600);
                activity.poiSearch.setBound(activity.searchBound);
            } else {
                activity.searchBound.getCenter().setLatitude(activity.location.latitude);
                activity.searchBound.getCenter().setLongitude(activity.location.longitude);
            }
            activity.poiSearch.searchPOIAsyn();
        }
    }
}
