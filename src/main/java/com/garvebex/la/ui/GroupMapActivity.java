/*
 * Shows the devices of one group as markers on a 2D map and offers navigation to a target point.
 * onCreate reads the groupId extra and sets up the map once through initMap. It then draws the
 * group's devices from DeviceListManager; if none are cached, it shows a loading dialog and runs
 * GroupMapLoadTask on a pool thread. showDevices picks each marker's icon from the device's online
 * and alarm state and tags the marker with the device id. The navigation buttons start navigation
 * to targetLocX and targetLocY, and the MapView receives the activity's lifecycle calls.
 */
package com.garvebex.la.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.util.ActivityStack;
import app.ble.gatt.DeviceListManager;
import app.account.auth.CommonUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.List;

public class GroupMapActivity extends BaseActivity {

    private MapView mapView;
    private LoadingDialog loadingDialog;
    View rootView;
    ViewGroup navigationSelectView;
    AMap map;
    /**
     * Null means the group's list was not cached. showDevices treats null as a failed load and an
     * empty list as no devices.
     */
    List<HJDevice> devices;
    private BitmapDescriptor onlineIcon;
    private BitmapDescriptor warnIcon;
    private BitmapDescriptor offlineIcon;
    String groupId;
    /**
     * Created once per activity and submitted to the thread pool when the device list has to be
     * loaded.
     */
    private Runnable loadDevicesTask = new GroupMapLoadTask(this);
    /**
     * Package-visible target for the navigation buttons; this class reads these coordinates but
     * never assigns them.
     */
    String targetLocX;
    String targetLocY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_map);
        ActivityStack.push(this);
        this.groupId = this.getIntent().getStringExtra("groupId");
        TextView titleText = (TextView) findViewById(R.id.tv_top_title);
        // 设置主标题
        titleText.setText(R.string.map);
        this.navigationSelectView = (ViewGroup) findViewById(R.id.ll_navigation_select_view);
        this.mapView = (MapView) findViewById(R.id.map_view);
        // MapView must receive onCreate with the saved state before getMap is used, which initMap
        // does next.
        this.mapView.onCreate(savedInstanceState);
        this.initMap();
        this.loadingDialog = new LoadingDialog(this);
        this.devices = DeviceListManager.getInstance().getDevicesInGroup(groupId);
        this.findViewById(R.id.iv_top_back).setOnClickListener(this);
        this.findViewById(R.id.iv_navigation_cancel).setOnClickListener(this);
        this.findViewById(R.id.iv_navigation_drive).setOnClickListener(this);
        this.findViewById(R.id.iv_navigation_transit).setOnClickListener(this::onClick);
        this.findViewById(R.id.iv_navigation_cycling).setOnClickListener(this::onClick);
        // A cached list is drawn at once. Otherwise the loading dialog stays up until showDevices
        // dismisses it.
        if (this.devices != null) {
            this.showDevices();
        } else {
            this.loadingDialog.show();
            ThreadPoolManager.getInstance().addTask(this.loadDevicesTask);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                // Closes through ActivityStack by the same name that getPageName returns.
                ActivityStack.finishByNames(new String[]{"GroupMap"});
                break;
            case R.id.iv_navigation_cancel:
                this.setNavigationVisible(false);
                break;
            case R.id.iv_navigation_drive:
                // Navigation uses the target coordinates stored in targetLocX and
                // targetLocY. Each button passes a different mode (0, 1, 3).
                this.startActivity(CommonUtils.buildNavigationIntent(targetLocX, targetLocY, 0));
                break;
            case R.id.iv_navigation_transit:
                this.startActivity(CommonUtils.buildNavigationIntent(targetLocX, targetLocY, 1));
                break;
            case R.id.iv_navigation_cycling:
                this.startActivity(CommonUtils.buildNavigationIntent(targetLocX, targetLocY, 3));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The map SDK's MapView needs each activity lifecycle call forwarded to it to pause,
        // resume, save and release its state.
        this.mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the navigation panel is showing, Back only hides it; a second Back leaves the
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.navigationSelectView.getVisibility() ==View.VISIBLE) {
            this.setNavigationVisible(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mapView != null) {
            this.mapView.onSaveInstanceState(outState);
        }
    }

    private void initMap() {
        // Returns early if the map is already set, so listeners and icons are created only once.
        if (this.map != null) {
            return;
        }
        this.map = mapView.getMap();
        this.map.setOnMapLoadedListener(new GroupMapLoadedListener(this));
        this.map.setOnMarkerClickListener(new MarkerClickListener(this));
        this.map.setOnInfoWindowClickListener(new GroupMapInfoWindowClickListener(this));
        this.map.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
        // The three icons are decoded once here and shared by every marker.
        this.onlineIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.position_online));
        this.offlineIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.position_offline));
        this.warnIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.position_warn));
    }

    final void showDevices() {
        // The dialog is dismissed first so that it also closes on a failed load or an empty list.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (this.devices == null) {
            CommonUtils.showSingleToast(this, "获取设备失败");
            return;
        } else if (this.devices.isEmpty()){
            CommonUtils.showSingleToast(this, "没有设备");
            return;
        }
        int size = this.devices.size();
        Marker marker = null;
        for (int i = 0; i < size; i++) {
            HJDevice device = this.devices.get(i);
            // A device with no locX gets no marker.
            if (device == null || TextUtils.isEmpty(device.locX)) {
                continue;
            }
            // LatLng takes latitude first, so locY is used as latitude and locX as longitude.
            LatLng latLng = new LatLng(Double.valueOf(device.locY), Double.valueOf(device.locX));
            marker = this.map.addMarker(new MarkerOptions()
                    .title(device.name).position(latLng)
                    .icon(device.onLine ? (device.alarm > 0 ? this.warnIcon : this.onlineIcon) : this.offlineIcon)
                    .snippet(device.description));
            // Tagging the marker with the device id lets the click listeners find the device
            // again.
            marker.setObject(device.id);
        }
        // The camera moves to the last marker placed: with three devices where the third has no
        // locX, it centres on the second. If no marker was placed, the camera does not move.
        if (marker != null) {
            this.map.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        }
    }

    final void setNavigationVisible(boolean visible) {
        this.navigationSelectView.setVisibility(visible ? View.VISIBLE :
                View.GONE);
    }

    @Override
    public String getPageName() {
        return "GroupMap";
    }
}
