/*
 * Feeds POI search results from the AMap search library into the activity. Only result code 1000,
 * AMap's success code, gets through: the POI list goes to the result adapter and message 0 is
 * posted to the handler. Any other code returns with the list untouched, and single-item lookups
 * do nothing.
 */
package com.garvebex.la.ui;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

class LocationPoiListener implements PoiSearch.OnPoiSearchListener {
	/**
	 * The associated activity.
	 */
	final DeviceLocationSelectorActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	LocationPoiListener(DeviceLocationSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPoiSearched(PoiResult result, int code) {
		if (code != 1000) {
			return;
		}

		ArrayList<PoiItem> items = result.getPois();

		activity.resultAdapter.setPoiItems(items);
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onPoiItemSearched(PoiItem result, int code) {
	}
}
