/*
 * Robolectric tests for the AMap screens and the device information screen, run against the shared
 * test server and the device list of MainActivity. Each test logs in, opens a screen from a row of
 * the device list and builds the recorded activity itself. frame() draws one frame so the map
 * reports itself loaded, and tap() and raw touch events drive the markers and camera. Results of
 * picked photos, crops and chosen places are handed back with receiveResult. After each test
 * removeOwnGroups deletes the groups the tests created.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.ble.gatt.DeviceListManager;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.device.DeviceListTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.TestApp;

import static com.garvebex.la.ui.device.DeviceListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's devices on the map with navigation, a device's information, and its place picked on the map. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMapTest {

    /** Draws the screen once, as the display's first frame does; the AMap view reports itself loaded on it. */
    static void frame(Activity activity) {
        // Drawing the decor view onto a bitmap of its own size stands in for the first display
        // frame; the 100 ms idle lets the load callback run.
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        TestApp.idle(100);
    }

    static Marker marker(GroupMapActivity map, String title) {
        // Scans the markers the map shows, matching by title; returns null when no marker has this
        // title.
        for (Marker m : map.map.getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 60 ms apart, make a tap; the 400 ms idle lets the
        // click handlers run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle(400);
    }

    @After
    public void removeOwnGroups() {
        // Reuses DeviceListTest's cleanup, so groups made through ownDevice do not carry over into
        // other tests.
        new DeviceListTest().removeOwnGroups();
    }

    @Test
    public void groupMapShowsTheDevicesAndHandsOneToTheMapApp() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        // The map icon on the "我的设备" group row opens that group's map.
        row(list, "我的设备").findViewById(R.id.iv_group_map).performClick();
        GroupMapActivity map = Robolectric.buildActivity(GroupMapActivity.class,
                TestApp.started(main, GroupMapActivity.class, 3000)).setup().get();
        frame(map);
        // The map opens at zoom 13.
        assertEquals(13f, map.map.getCameraPosition().zoom, 0.01f);
        Marker[] garden = new Marker[1];
        // Array holder because the lambda can only write into an effectively final variable; waits
        // until the marker has been placed.
        assertTrue(TestApp.waitFor(() -> (garden[0] = marker(map, "阳台花园")) != null, 8000));
        // A device without a stored place gets no marker.
        assertNull("客厅绿植 has no place", marker(map, "客厅绿植"));
        Marker marker = garden[0];
        assertEquals("阳台的花架", marker.getSnippet());

        View mapView = map.findViewById(R.id.map_view);
        Point at = map.map.getProjection().toScreenLocation(marker.getPosition());
        // The tap goes 10 px above the marker's anchor point and opens its info window.
        tap(mapView, at.x, at.y - 10);
        assertTrue(marker.isInfoWindowShown());
        assertEquals("阳台花园", ((TextView) map.rootView.findViewById(R.id.tv_info_title)).getText().toString());
        // 60 px above the anchor hits the info window, which asks for navigation; without the map
        // app that only gives a toast and leaves the panel hidden.
        tap(mapView, at.x, at.y - 60);
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
        View panel = map.findViewById(R.id.ll_navigation_select_view);
        assertEquals(View.GONE, panel.getVisibility());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(map.getPackageManager()).installPackage(amap);
        // With the package installed, the same tap shows the navigation panel instead.
        tap(mapView, at.x, at.y - 60);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TestApp.click(map, R.id.iv_navigation_drive);
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        String uri = route.getDataString();
        // The route URI carries the destination coordinates and ends in "t=0".
        assertTrue(uri, uri.contains("dlat=31.24") && uri.contains("dlon=121.50") && uri.endsWith("t=0"));
    }

    /** Opens the information screen of a device of the open list from its head picture. */
    static InformationActivity information(MainActivity main, View deviceRow) {
        // Clicking the head picture records the start of InformationActivity, which is then built
        // from that intent.
        deviceRow.findViewById(R.id.iv_head_meter).performClick();
        return Robolectric.buildActivity(InformationActivity.class, TestApp.started(main, InformationActivity.class, 3000)).setup().get();
    }

    static boolean toast(String text) {
        // String.valueOf turns a missing toast into "null", so the wait never throws.
        return TestApp.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
    }

    @Test
    public void informationSavesNameDescriptionWateringAndPictureAndTheListShowsIt() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        // Indexes as used here: own[1] is the group, own[2] the device id and own[3] the device
        // name; the refresh makes the list show that device.
        String[] own = DeviceListTest.ownDevice();
        DeviceListTest.pullToRefresh(main);
        InformationActivity info = information(main, DeviceListTest.open(list, own[1], own[3]));
        assertEquals(own[2], ((TextView) info.findViewById(R.id.mac_device)).getText().toString());
        String name = "新名" + DeviceListTest.unique();
        TestApp.type(info, R.id.et_mc_name, name);
        TestApp.type(info, R.id.et_description_text, "窗台");
        // Choosing the electric watering type is saved as wateringType 1.
        TestApp.click(info, R.id.ctv_water_type_elect);
        TestApp.click(info, R.id.tv_edit);
        assertTrue(toast(info.getString(R.string.modify_success)));
        String json = TestApp.server().deviceJson(own[2]);
        assertTrue(json, json.contains("\"name\":\"" + name + "\"") && json.contains("\"description\":\"窗台\"")
                && json.contains("\"wateringType\":1"));

        TestApp.click(info, R.id.information_pic);
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        // The picture asks for three permissions; granting them and passing an all-zero result
        // array reports each one as PERMISSION_GRANTED, which is 0.
        assertEquals(3, asked.requestedPermissions.length);
        shadowOf(info.getApplication()).grantPermissions(asked.requestedPermissions);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The picked image comes back as a content URI, which the screen hands on to a crop
        // request.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        HJDevice device = DeviceListManager.getInstance().findDevice(own[2]);
        // The cropped picture is written to a file, and the device's headerUrl then points at it.
        assertTrue(TestApp.waitFor(() -> device.headerUrl != null && new File(device.headerUrl).isFile(), 5000));

        TestApp.click(info, R.id.iv_top_back);
        assertTrue(info.isFinishing());
        // Back returns RESULT_OK with the device id, which main uses to update the list.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(own[2], shadowOf(info).getResultIntent().getStringExtra("deviceId"));
        // Robolectric does not deliver the result, so main gets it here; the list row then shows
        // the new name.
        shadowOf(main).receiveResult(new Intent(main, InformationActivity.class), Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertNotNull("the list shows the new name", row(list, name));
    }

    @Test
    public void informationRefusesAnInvalidNameOrDescription() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        InformationActivity info = information(main, DeviceListTest.open(list, "我的设备", "阳台花园"));
        // A name with a space is refused with invalid_name.
        TestApp.type(info, R.id.et_mc_name, "阳台 花园");
        TestApp.click(info, R.id.tv_edit);
        assertTrue(toast(info.getString(R.string.invalid_name)));
        TestApp.type(info, R.id.et_mc_name, "阳台花园2");
        // The name is now accepted, but the "!" in the description is refused with
        // invalid_description.
        TestApp.type(info, R.id.et_description_text, "阳台的花架!");
        TestApp.click(info, R.id.tv_edit);
        assertTrue(toast(info.getString(R.string.invalid_description)));
        TestApp.idle(300);
        // After both refusals the server still holds the original name, so nothing was sent.
        assertTrue(TestApp.server().deviceJson("70C0FFEE000001").contains("\"name\":\"阳台花园\""));
    }

    @Test
    public void locationIsPickedByMovingTheMapAndSavedAndNoneChosenReturnsNothing() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        String[] own = DeviceListTest.ownDevice();
        DeviceListTest.pullToRefresh(main);
        InformationActivity info = information(main, DeviceListTest.open(list, own[1], own[3]));
        TestApp.click(info, R.id.tv_location_info);
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(own[2], intent.getStringExtra("deviceId"));

        DeviceLocationSelectorActivity none = Robolectric.buildActivity(DeviceLocationSelectorActivity.class, intent).setup().get();
        frame(none);
        // Pressing OK without moving the map ends with RESULT_CANCELED and no place.
        TestApp.click(none, R.id.tv_select_location_ok);
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        DeviceLocationSelectorActivity pick = Robolectric.buildActivity(DeviceLocationSelectorActivity.class, intent).setup().get();
        frame(pick);
        View mapView = pick.findViewById(R.id.mv_select_location);
        long t = SystemClock.uptimeMillis();
        // One down, ten moves of 8 px by 5 px every 20 ms and an up at (180, 150) drag the map 80
        // px by 50 px; the 800 ms idle lets it settle.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int k = 1; k <= 10; k++) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 100 + k * 8, 100 + k * 5, 0));
        }
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 180, 150, 0));
        TestApp.idle(800);
        LatLng chosen = pick.location;
        // The chosen place is the map camera's target after the drag.
        assertEquals(chosen, pick.map.getCameraPosition().target);
        TestApp.click(pick, R.id.tv_select_location_ok);
        // Confirms the save dialog; the screen finishes once the server has the place.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick();
        assertTrue(TestApp.waitFor(pick::isFinishing, 8000));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        // "locx" holds the longitude as a string; the server stores the longitude as locX and the
        // latitude as locY.
        assertEquals(String.valueOf(chosen.longitude), result.getStringExtra("locx"));
        String json = TestApp.server().deviceJson(own[2]);
        assertTrue(json, json.contains("\"locX\":\"" + chosen.longitude + "\"") && json.contains("\"locY\":\"" + chosen.latitude + "\""));
        // The information screen takes the result and shows the saved toast.
        shadowOf(info).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals("位置修改成功", ShadowToast.getTextOfLatestToast());
    }
}
