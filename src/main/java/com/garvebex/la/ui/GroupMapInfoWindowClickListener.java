/*
 * Handles taps on a device marker's info window on the group map. A tap while the navigation
 * chooser is visible only hides it. Otherwise the marker's device is looked up and its coordinates
 * are copied to the activity, and the chooser is shown only when both coordinates are present and
 * getVersionCode finds the navigation app installed.
 */
package com.garvebex.la.ui;

import android.text.TextUtils;
import android.view.View;

import app.account.auth.CommonUtils;
import app.ble.gatt.DeviceListManager;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.garvebex.gillii.protocol.terminal.object.device.Device;

class GroupMapInfoWindowClickListener implements AMap.OnInfoWindowClickListener {
    final GroupMapActivity activity;

    GroupMapInfoWindowClickListener(GroupMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (activity.navigationSelectView.getVisibility() == View.VISIBLE) {
            activity.setNavigationVisible(false);
            return;
        }
        // Each marker carries its device id as its object, so a device removed after the marker
        // was drawn gives null below.
        String deviceId = (String) marker.getObject();
        Device device = DeviceListManager.getInstance().findDevice(deviceId);
        if (device == null) {
            CommonUtils.showSingleToast(activity, "设备已被删除");
            return;
        }
        // The device's locX (longitude) and locY (latitude), as the navigation intent takes them.
        activity.targetLocX = device.locX;
        activity.targetLocY = device.locY;
        if (TextUtils.isEmpty(activity.targetLocX) || TextUtils.isEmpty(activity.targetLocY)) {
            CommonUtils.showSingleToast(activity, "此设备没有位置信息");
        } else {
            int version = CommonUtils.getVersionCode(activity, "com.autonavi.minimap");
            if (version < 0) {
                CommonUtils.showSingleToast(activity, "请先安装高德地图");
                return;
            }
            activity.setNavigationVisible(true);
        }
    }
}
