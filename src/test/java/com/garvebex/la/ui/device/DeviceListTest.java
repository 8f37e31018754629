/*
 * Logs in as account test and drives the device list tab of MainActivity through its RecyclerView
 * and dialogs, then checks both what the list shows and what DeviceCommands reports from the
 * server. Before each test, openList waits for the default group row 我的设备; afterwards,
 * removeOwnGroups deletes every group except 我的设备 and 温室, devices first. The public static helpers
 * (unique, ownDevice, row, listed, settle, open, pullToRefresh) share DeviceListManager's visible
 * items, which pool threads change, so they poll or retry rather than read the list once.
 */
package com.garvebex.la.ui.device;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.account.auth.DeviceCommands;
import app.ble.gatt.DeviceListManager;

import com.garvebex.gillii.protocol.terminal.cmd.server.CMD76_ServerAddGroupSucc;
import com.garvebex.gillii.protocol.terminal.object.GroupInfo;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.AddDeviceActivity;
import com.garvebex.la.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list tab — groups and their devices, add a group or a device, selection mode, a row's buttons. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * Activity of the current test, replaced by openList before every test; all clicks and view
     * lookups go through it.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openList() {
        // A fixed account, so every test sees the same seeded groups; the assertion fails setup
        // unless the default group row shows within 8 s.
        main = TestApp.loginToMain("test", "123456");
        list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        assertNotNull(row(list, "我的设备"));
    }

    /** Deletes the groups (and their devices) that this test made, so other tests see the seeded list. */
    @After
    public void removeOwnGroups() {
        // Groups are told apart only by name: the two seeded groups are kept, so a test group
        // named 我的设备 or 温室 would survive cleanup.
        for (GroupInfo g : DeviceCommands.getInstance().getAllGroups()) {
            if ("我的设备".equals(g.groupName) || "温室".equals(g.groupName)) continue;
            // Devices are deleted before their group, so no device is left in a group that no
            // longer exists.
            for (HJDevice d : DeviceCommands.getInstance().queryGroupDevices(g.groupId)) {
                DeviceCommands.getInstance().deleteDevice(d.id);
            }
            DeviceCommands.getInstance().deleteGroup(g.groupId);
        }
    }

    /** A name no other test uses (letters and digits, as the app's name check wants). */
    public static String unique() {
        // Taking the remainder keeps the value below 2,000,000,000, which base 36 writes in at
        // most six characters (36^6 is about 2.18 billion); for example 123456789 becomes 21I3V9.
        return Long.toString(System.nanoTime() % 2000000000L, 36).toUpperCase();
    }

    /** Makes a group and a device of account test in it on the server; returns {groupId, groupName, mac, deviceName}. */
    public static String[] ownDevice() {
        // The mask keeps the low 40 bits of nanoTime, which always fill exactly ten hex digits, so
        // mac is 14 characters starting with 70AB.
        String tag = unique(), group = "组" + tag, mac = "70AB" + String.format("%010X", System.nanoTime() & 0xFFFFFFFFFFL);
        // The cast assumes the server answers with CMD76_ServerAddGroupSucc; any other reply
        // throws ClassCastException and fails the calling test.
        String groupId = ((CMD76_ServerAddGroupSucc) DeviceCommands.getInstance().addGroup(group)).groupId;
        // The device is added by group name, not by the groupId just returned.
        DeviceCommands.getInstance().addMasterDevice(mac, "设备" + tag, 112, group, 0);
        return new String[]{groupId, group, mac, "设备" + tag};
    }

    /** The list row that shows the name, scrolled into view; waits up to 8 s, null if it never shows. */
    public static View row(RecyclerView list, String name) {
        // A one-element array lets the lambda store the row it found, since a lambda may only
        // capture effectively final locals.
        View[] found = new View[1];
        // The result of waitFor is ignored: on timeout found[0] is still null, and callers assert
        // on that.
        TestApp.waitFor(() -> (found[0] = shownRow(list, name)) != null, 8000);
        return found[0];
    }

    private static View shownRow(RecyclerView list, String name) {
        // Items come from the manager, not the adapter; the loop stops at the smaller of the two
        // counts because pool threads can change items before the adapter is told.
        List<HJDevice> items = DeviceListManager.getInstance().getVisibleItems();
        for (int i = 0; i < list.getAdapter().getItemCount() && i < items.size(); i++) {
            HJDevice d = items.get(i);
            // Group rows are items with type -1 and match on groupName; device rows match on name.
            if (d == null || !name.equals(d.type == -1 ? d.groupName : d.name)) continue;
            // Scrolling first lets the holder be laid out; until then
            // findViewHolderForAdapterPosition gives null, shownRow returns null, and row polls
            // again.
            list.scrollToPosition(i);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : (TextView) h.itemView.findViewById(d.type == -1 ? R.id.tv_group_name : R.id.tv_name_meter);
            // Only the first item with the name is checked; if its shown text differs yet (adapter
            // not updated), null makes row retry.
            return t != null && name.contentEquals(t.getText()) ? h.itemView : null;
        }
        return null;
    }

    /** Whether the list's items hold the name (read as the pool threads change them). */
    public static boolean listed(String name) {
        // toArray takes a snapshot to iterate; any RuntimeException while copying or reading is
        // treated as a concurrent change and the whole read starts over.
        while (true) {
            try {
                for (HJDevice d : DeviceListManager.getInstance().getVisibleItems().toArray(new HJDevice[0])) {
                    if (d != null && name.equals(d.type == -1 ? d.groupName : d.name)) return true;
                }
                return false;
            } catch (RuntimeException e) {
                // changed while read: read again
            }
        }
    }

    /**
     * Lets the pool task that changes the list finish before the screen lays out again, as it mostly does on a
     * phone: the manager changes the list on its pool thread and the fragment tells the adapter afterwards.
     */
    public static void settle(Callable<Boolean> changed) {
        // Polls changed every 10 ms for up to 8 s and returns without failing if it never holds;
        // callers assert afterwards.
        long end = System.currentTimeMillis() + 8000;
        try {
            while (!changed.call() && System.currentTimeMillis() < end) Thread.sleep(10);
            // The extra 50 ms gives the fragment time to notify the adapter after the manager's
            // change.
            Thread.sleep(50);
        } catch (Exception e) {
            // Exceptions from changed.call or from sleep become AssertionError, so helpers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /** Taps the group's row and waits until the device shows. */
    public static View open(RecyclerView list, String group, String device) {
        // Clicking group_item opens the group; settle waits until the device is among the items,
        // and row returns it scrolled into view, or null after 8 s.
        row(list, group).findViewById(R.id.group_item).performClick();
        settle(() -> listed(device));
        return row(list, device);
    }

    private static boolean gone(String name) {
        // Up to 8 s in settle, then up to 3 s more; true only once the name has left the items.
        settle(() -> !listed(name));
        return TestApp.waitFor(() -> !listed(name), 3000);
    }

    public static void pullToRefresh(MainActivity main) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_view);
        // A reload replaces the items, so settle waits until the default group is back, then the
        // refresh spinner must stop within 8 s.
        TestApp.pullToRefresh(refresh);
        settle(() -> listed("我的设备"));
        assertTrue(TestApp.waitFor(() -> !refresh.isRefreshing(), 8000));
    }

    private void addGroup(String name) {
        // add_central opens a chooser whose connect2 entry opens the group-name input; the device
        // tests take connect1 instead.
        TestApp.click(main, R.id.add_central);
        ShadowDialog.getLatestDialog().findViewById(R.id.connect2).performClick();
        TestApp.typeInDialog(name);
    }

    private static void pick(String name) {
        // Matches the latest dialog's entries with equals and clicks the first match; an absent
        // name fails the test.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i))) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("not offered: " + name);
    }

    private static boolean toast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison never throws and
        // polling goes on for 8 s.
        return TestApp.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
    }

    private static List<HJDevice> serverGroup(String groupId) {
        return DeviceCommands.getInstance().queryGroupDevices(groupId);
    }

    private static HJDevice find(List<HJDevice> devices, String mac) {
        // Devices are matched by id, which holds the mac given at creation.
        for (HJDevice d : devices) if (mac.equals(d.id)) return d;
        return null;
    }

    @Test
    public void groupsShowAGroupOpensItsDevicesAndPullingReloads() {
        // The default group must be the last item once the list has loaded.
        List<HJDevice> items = DeviceListManager.getInstance().getVisibleItems();
        assertNotNull(row(list, "温室"));
        assertEquals("the default group comes last", "我的设备", items.get(items.size() - 1).groupName);
        // Opening 我的设备 shows its seeded devices; 阳台花园's mac field shows 阳台的花架.
        View garden = open(list, "我的设备", "阳台花园");
        assertNotNull(garden);
        assertEquals("阳台的花架", ((TextView) garden.findViewById(R.id.tv_mac_meter)).getText().toString());
        assertNotNull(row(list, "客厅绿植"));

        pullToRefresh(main);
        // After a pull the list holds groups only, so the opened devices must drop out.
        assertTrue("only groups after a reload", gone("阳台花园"));
        assertNotNull("the group opens again after a reload", open(list, "我的设备", "客厅绿植"));
    }

    @Test
    public void addGroupListsItBeforeTheDefaultOneAndRefusesBadOrExistingNames() {
        String name = "新组" + unique();
        TestApp.click(main, R.id.add_central);
        ShadowDialog.getLatestDialog().findViewById(R.id.connect2).performClick();
        // A name with a space and "!" is refused with 无效名字 and the input dialog stays open for the
        // next try.
        Dialog input = TestApp.typeInDialog("坏 名!");
        assertTrue(toast("无效名字"));
        assertTrue(input.isShowing());
        TestApp.typeInDialog(name);
        settle(() -> listed(name));
        assertNotNull(row(list, name));
        List<HJDevice> items = DeviceListManager.getInstance().getVisibleItems();
        // The new group sits second to last, just before the default group.
        assertEquals(name, items.get(items.size() - 2).groupName);

        // Adding the same name again is refused with 群组已存在.
        addGroup(name);
        assertTrue(toast("群组已存在"));
    }

    @Test
    public void addDeviceWithScannedNumberIntoPickedGroupWithThePhonesPlace() {
        String[] own = ownDevice();
        pullToRefresh(main);
        // The permission, an enabled GPS provider and a last-known fix give the add screen a
        // location; the same longitude and latitude are later looked for as locX and locY in the
        // server's record.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(121.4567);
        here.setLatitude(31.2345);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        BluetoothAdapter bt = ((BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is switched on so the scan button can run and see the scan result added below.
        shadowOf(bt).setState(BluetoothAdapter.STATE_ON);
        shadowOf(bt).setEnabled(true);
        String hex = String.format("%010X", System.nanoTime() & 0xFFFFFFFFFFL);
        // Puts a colon after every pair but the last: "5B0123456789" becomes 5B:01:23:45:67:89, a
        // six-byte address.
        String address = ("5B" + hex).replaceAll("(..)(?!$)", "$1:");
        // Scan result with RSSI -50, no scan record and timestamp 0.
        shadowOf(bt.getBluetoothLeScanner()).addScanResult(new ScanResult(bt.getRemoteDevice(address), null, -50, 0));

        TestApp.click(main, R.id.add_central);
        ShadowDialog.getLatestDialog().findViewById(R.id.connect1).performClick();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                TestApp.started(main, AddDeviceActivity.class, 3000)).setup().get();
        TextView mac = (TextView) add.findViewById(R.id.device_mac);
        // Only the first three digits are typed; the scan button must replace them with 70
        // followed by the scanned address's twelve digits.
        mac.setText("5B" + hex.substring(0, 3));
        TestApp.click(add, R.id.iv_get_mac_auto);
        assertTrue("the scan fills in the number", TestApp.waitFor(() -> ("705B" + hex).contentEquals(mac.getText()), 5000));
        TestApp.type(add, R.id.device_name, "新设备" + hex);
        TextView group = (TextView) add.findViewById(R.id.et_group_name);
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP near the field's right edge (width - 2, y 5) opens the group picker that
        // pick then reads.
        group.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, group.getWidth() - 2, 5, 0));
        pick(own[1]);
        assertEquals(own[1], group.getText().toString());
        // The server record is later checked for wateringType 1 after this option is chosen.
        TestApp.click(add, R.id.ctv_water_type_elect);
        TestApp.click(add, R.id.add_device);
        // The add screen finishes only after the add succeeded.
        assertTrue(TestApp.waitFor(add::isFinishing, 8000));

        // The device must land in the picked group on the server, under its 14-character number
        // and typed name.
        HJDevice added = find(serverGroup(own[0]), "705B" + hex);
        assertNotNull(added);
        assertEquals("新设备" + hex, added.name);
        String json = TestApp.server().deviceJson("705B" + hex);
        assertTrue(json, json.contains("\"locX\":\"121.4567\"") && json.contains("\"locY\":\"31.2345\"") && json.contains("\"wateringType\":1"));
        assertNotNull(open(list, own[1], "新设备" + hex));

        // a later add that finds no fix doesn't take this place along
        for (String provider : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(provider, false);
        TestApp.click(main, R.id.add_central);
        ShadowDialog.getLatestDialog().findViewById(R.id.connect1).performClick();
        AddDeviceActivity second = Robolectric.buildActivity(AddDeviceActivity.class,
                TestApp.started(main, AddDeviceActivity.class, 3000)).setup().get();
        assertTrue(toast(main.getString(R.string.get_location_fail)));
        TestApp.type(second, R.id.device_mac, "5C" + hex);
        TestApp.type(second, R.id.device_name, "无位置" + hex);
        TestApp.click(second, R.id.add_device);
        // Adding without a location first asks for confirmation; button2_text goes on with the
        // add.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2_text).performClick();
        assertTrue(TestApp.waitFor(second::isFinishing, 8000));
        // The second device's record must not carry the first device's longitude.
        assertFalse(TestApp.server().deviceJson("705C" + hex).contains("121.4567"));
    }

    @Test
    public void addDeviceRefusesAShortNumberAndAnotherAccountsDevice() {
        TestApp.click(main, R.id.add_central);
        ShadowDialog.getLatestDialog().findViewById(R.id.connect1).performClick();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, TestApp.nextStarted(main, 3000)).setup().get();
        TestApp.type(add, R.id.device_name, "邻居");
        // A six-character number is refused with invalid_mac before any location prompt.
        TestApp.type(add, R.id.device_mac, "C0FFEE");
        TestApp.click(add, R.id.add_device);
        assertTrue(toast(add.getString(R.string.invalid_mac)));

        TestApp.type(add, R.id.device_mac, "C0FFEE0000FF");
        TestApp.click(add, R.id.add_device);
        // A full-length number reaches the no-location confirmation, whose text is checked here.
        Dialog noPlace = ShadowDialog.getLatestDialog();
        assertEquals("没有位置信息将无法查看设备所在位置", ((TextView) noPlace.findViewById(R.id.content_text)).getText().toString());
        noPlace.findViewById(R.id.button2_text).performClick();
        // The number belongs to another account, so the server refuses it with device_has_bind and
        // the screen stays open.
        assertTrue(toast(add.getString(R.string.device_has_bind)));
        assertFalse(add.isFinishing());
    }

    @Test
    public void selectionMovesRenamesAndDeletesDevicesAndGroups() {
        String[] own = ownDevice();
        String other = "组" + unique();
        String otherId = ((CMD76_ServerAddGroupSucc) DeviceCommands.getInstance().addGroup(other)).groupId;
        pullToRefresh(main);
        View device = open(list, own[1], own[3]);
        // A long press on the device's rl_left enters selection mode: the control bar shows and
        // the pressed device is checked.
        assertTrue(device.findViewById(R.id.rl_left).performLongClick());
        View bar = main.findViewById(R.id.ll_device_select_control_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(((CheckBox) row(list, own[3]).findViewById(R.id.cb_device_select)).isChecked());

        TestApp.click(main, R.id.tv_device_move);
        // Moving to the other group removes the device from the open group, hides the bar and
        // moves it on the server.
        pick(other);
        assertTrue(gone(own[3]));
        assertTrue(TestApp.waitFor(() -> bar.getVisibility() == View.GONE, 5000));
        assertNotNull(find(serverGroup(otherId), own[2]));
        assertNull(find(serverGroup(own[0]), own[2]));

        // The target group is opened to reach the moved device and select it again.
        open(list, other, own[3]).findViewById(R.id.rl_left).performLongClick();
        TestApp.click(main, R.id.tv_device_rename);
        String renamed = "改名" + unique();
        TestApp.typeInDialog(renamed);
        assertNotNull(row(list, renamed));
        // The rename reaches the server under the same mac.
        assertEquals(renamed, find(serverGroup(otherId), own[2]).name);

        // Long-pressing a group row selects the group, and rename then applies to the group name.
        row(list, other).findViewById(R.id.group_item).performLongClick();
        TestApp.click(main, R.id.tv_device_rename);
        String group = "改组" + unique();
        TestApp.typeInDialog(group);
        assertNotNull(row(list, group));

        // Waits for selection mode to end before the next long press; the result is not asserted.
        TestApp.waitFor(() -> bar.getVisibility() == View.GONE, 5000);
        row(list, renamed).findViewById(R.id.rl_left).performLongClick();
        TestApp.click(main, R.id.tv_device_delete);
        // button1_text confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick();
        assertTrue(gone(renamed));
        assertNull(find(serverGroup(otherId), own[2]));

        TestApp.waitFor(() -> bar.getVisibility() == View.GONE, 5000);
        row(list, group).findViewById(R.id.group_item).performLongClick();
        TestApp.click(main, R.id.tv_device_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick();
        assertTrue(gone(group));
        // The renamed group must be gone from the server too.
        for (GroupInfo g : DeviceCommands.getInstance().getAllGroups()) assertFalse(group.equals(g.groupName));
    }

    @Test
    public void defaultGroupCanBeNeitherRenamedNorDeletedAndSelectAllTakesTheOpenDevices() {
        assertNotNull(open(list, "我的设备", "客厅绿植"));
        // Selecting the default group and pressing rename or delete only shows a refusal toast.
        row(list, "我的设备").findViewById(R.id.group_item).performLongClick();
        TestApp.click(main, R.id.tv_device_rename);
        assertTrue(toast("默认群组不支持修改"));
        TestApp.click(main, R.id.tv_device_delete);
        assertTrue(toast("默认分组无法删除"));

        // Select-all checks the devices of the open group but not the group's own checkbox; with
        // several selected, move stays enabled and rename is disabled.
        TestApp.click(main, R.id.tv_device_select);
        // Pauses 200 ms so the adapter rebinds the checkboxes before they are read.
        TestApp.idle(200);
        assertTrue(((CheckBox) row(list, "阳台花园").findViewById(R.id.cb_device_select)).isChecked());
        assertTrue(((CheckBox) row(list, "客厅绿植").findViewById(R.id.cb_device_select)).isChecked());
        assertFalse(((CheckBox) row(list, "我的设备").findViewById(R.id.cb_group_select)).isChecked());
        assertTrue(main.findViewById(R.id.tv_device_move).isEnabled());
        assertFalse(main.findViewById(R.id.tv_device_rename).isEnabled());
        // A second tap on tv_device_select clears the selection again.
        TestApp.click(main, R.id.tv_device_select);
        TestApp.idle(200);
        assertFalse(((CheckBox) row(list, "阳台花园").findViewById(R.id.cb_device_select)).isChecked());
    }

    @Test
    public void rowButtonsSwitchAllOutputsAndDeleteTheDevice() {
        String[] own = ownDevice();
        pullToRefresh(main);
        // tv_on_meter turns every output on: the server record must lose each "on":false within 5
        // s.
        open(list, own[1], own[3]).findViewById(R.id.tv_on_meter).performClick();
        assertTrue(TestApp.waitFor(() -> !TestApp.server().deviceJson(own[2]).contains("\"on\":false"), 5000));
        // tv_off_meter then turns every output off: no "on":true may remain.
        row(list, own[3]).findViewById(R.id.tv_off_meter).performClick();
        assertTrue(TestApp.waitFor(() -> !TestApp.server().deviceJson(own[2]).contains("\"on\":true"), 5000));

        row(list, own[3]).findViewById(R.id.tv_delete_meter).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The row's delete button asks first with delete_tishi; delete_ok removes the device from
        // the list and from the server.
        assertEquals(main.getString(R.string.delete_tishi), ((TextView) ask.findViewById(R.id.delete_hint)).getText().toString());
        ask.findViewById(R.id.delete_ok).performClick();
        assertTrue(gone(own[3]));
        assertNull(find(serverGroup(own[0]), own[2]));
    }
}
