/*
 * Supplies the info window for map markers by filling one shared view with the marker's title and
 * snippet. Both callbacks inflate the layout into the activity's rootView on first use and reuse
 * it afterwards. Because of that reuse, each call overwrites the same two text views, and only one
 * marker's text is held at a time.
 */
package com.garvebex.la.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.account.auth.CommonUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.garvebex.la.R;

class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {
    final GroupMapActivity mapActivity;

    /**
     * Creates a new instance of MapInfoWindowAdapter.
     */
    MapInfoWindowAdapter(GroupMapActivity activity) {
        mapActivity = activity;
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (null == mapActivity.rootView) {
            // Inflating with a null parent attaches the view nowhere, so the map can place it
            // itself.
            mapActivity.rootView = LayoutInflater.from(mapActivity).inflate(R.layout.amap_info_window_layout, null);
        }
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        // Logs the title under the A_MAP tag so each info-window request can be traced.
        CommonUtils.logInfo("A_MAP", "getInfoContents title = " + title);
        ((TextView) mapActivity.rootView.findViewById(R.id.tv_info_title)).setText(title);
        ((TextView) mapActivity.rootView.findViewById(R.id.tv_info_snippet)).setText(snippet);
        return mapActivity.rootView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (null == mapActivity.rootView) {
            mapActivity.rootView = LayoutInflater.from(mapActivity).inflate(R.layout.amap_info_window_layout, null);
        }
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        // Same flow as getInfoContents, logged under a different message so the two callbacks can
        // be told apart.
        CommonUtils.logInfo("A_MAP", "getInfoWindow title = " + title);
        ((TextView) mapActivity.rootView.findViewById(R.id.tv_info_title)).setText(title);
        ((TextView) mapActivity.rootView.findViewById(R.id.tv_info_snippet)).setText(snippet);
        return mapActivity.rootView;
    }
}
