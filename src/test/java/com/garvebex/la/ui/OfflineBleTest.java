/*
 * Robolectric tests of offline mode over BLE. A simulated grow light is put in the shadow
 * Bluetooth adapter both as a scan result and as a GATT peer that answers connections. The main
 * screen's mode button then scans, and the first row's detail icon opens the BLE device screen.
 * BleScanner is a singleton, so its adapter is reset before each test. Every screen the tests
 * build is collected and torn down afterwards, and a light added by mine() is deleted again.
 * mine() must come before open(), and adapter() initialises the scanner before any shadow is set.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.auth.DeviceCommands;
import app.ble.gatt.BleScanner;
import app.util.InputValidator;

import com.garvebex.la.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.ble.GrowLightPeer;
import testsupport.TestApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline mode over BLE — the scan, the bind, the BLE device screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineBleTest {

    /** The seeded grow light 70C0FFEE000001 (阳台花园) of account test. */
    static final String SEEDED = "C0:FF:EE:00:00:01";
    /** The seeded 70C0FFEE0000FF, which belongs to account demo. */
    static final String FOREIGN = "C0:FF:EE:00:00:FF";
    /** This test's own light (added for the test and removed after it, so seeded state stays). */
    static final String MINE = "C0:FF:EE:B1:E0:01";
    /**
     * Device id of MINE: the address without colons behind the same 70 prefix used by the seeded
     * ids.
     */
    static final String MINE_ID = "70C0FFEEB1E001";

    /**
     * Screens built by a test, destroyed in cleanUp so none outlives it.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set only once mine() has added its light, so cleanUp deletes only what this test created.
     */
    boolean added;
    /**
     * Static, so it keeps counting across tests in the same run and each open() gets a battery
     * level no earlier open() used.
     */
    static int opened;

    @Before
    public void setUp() throws Exception {
        freshRadio();
    }

    /** Each test has its own Bluetooth adapter: BleScanner keeps the first one it was given. */
    static void freshRadio() throws Exception {
        Field f = BleScanner.class.getDeclaredField("mBluetoothAdapter");
        f.setAccessible(true);
        // Clears the cached adapter so the next initialize call picks up this test's adapter.
        f.set(BleScanner.getInstance(), null);
    }

    @After
    public void cleanUp() {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        // Removes the test's own light, so the seeded devices stay as the next test expects them.
        if (added) DeviceCommands.getInstance().deleteDevice(MINE_ID);
        InputValidator.alphanumericMode = false; // offline mode's flag, read by the plant screen
    }

    static BluetoothAdapter adapter() {
        // Initialising first makes the returned adapter the one the scanner itself uses.
        BleScanner.getInstance().initialize(RuntimeEnvironment.getApplication());
        return BleScanner.getInstance().getAdapter();
    }

    /** Puts a grow light on the air: named, advertising, and answering each GATT connection. */
    static GrowLightPeer onAir(String address, boolean bootLoader, int version) {
        BluetoothAdapter ad = adapter();
        // The last argument is passed as true for every light the tests put on the air.
        GrowLightPeer peer = new GrowLightPeer(address, bootLoader, version, true);
        // The shadow device is looked up by address, so the name and interceptor land on the same
        // device the scan returns.
        BluetoothDevice dev = ad.getRemoteDevice(address);
        shadowOf(dev).setName(peer.getName());
        // Runs on each GATT connection: the peer's services become discoverable and the peer takes
        // over that connection's callback, so writes reach it and its notifications come back.
        shadowOf(dev).setGattConnectionInterceptor(gatt -> {
            for (BluetoothGattService s : peer.services()) shadowOf(gatt).addDiscoverableService(s);
            peer.attach(gatt, shadowOf(gatt).getGattCallback());
        });
        // Signal strength -50 is passed to the peer's scan result.
        shadowOf(ad.getBluetoothLeScanner()).addScanResult(peer.scanResult(dev, -50));
        return peer;
    }

    /** Bluetooth on, offline mode tapped, the scan's first row once shown. */
    static View scan(MainActivity main) {
        // With Bluetooth already on, tapping offline mode scans straight away instead of asking to
        // turn it on.
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
        tapOfflineMode(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        // A row counts only once its name view exists, since rows can appear before they are
        // bound.
        assertTrue("no device listed", TestApp.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.tv_ble_device_name) != null, 8000));
        return list.getChildAt(0);
    }

    /** Taps the mode button once the online list has loaded (taps during a refresh are ignored). */
    static void tapOfflineMode(MainActivity main) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_view);
        // Waits for the online list's refresh to end, up to 10 seconds, because a tap during a
        // refresh does nothing.
        assertTrue(TestApp.waitFor(() -> !refresh.isRefreshing(), 10000));
        TestApp.click(main, R.id.iv_device_update);
    }

    /** This test's own light: added to account test, on line, and its peer on the air. */
    GrowLightPeer mine() {
        // Binds the light to account test; a null result fails the test before anything else runs.
        assertNotNull(DeviceCommands.getInstance().addMasterDevice(MINE_ID, "蓝牙灯", 3, "", 112));
        added = true;
        // Marks the light online on the server as well as putting it on the air.
        TestApp.server().setOnline(MINE_ID, true);
        return onAir(MINE, false, 0x0102);
    }

    /** Scans, taps the light's detail icon, opens the screen it starts and waits for its first readings. */
    DeviceBleDetailsActivity open(MainActivity main, GrowLightPeer peer) {
        // a battery level no earlier report left on the server tells the first reading apart
        int battery = 40 + ++opened;
        // The light reports 22 and 33, which the sensor tab shows as 22℃ and 33% soil, and a
        // battery level that is 41 on the first open() of a run, 42 on the second, and so on.
        peer.setSensors(22, 119, 33, battery);
        View row = scan(main);
        // performClick is true only when a click listener is set, so this also checks that the
        // icon responds.
        assertTrue(row.findViewById(R.id.iv_ble_offline_detail).performClick());
        ActivityController<DeviceBleDetailsActivity> c = Robolectric.buildActivity(DeviceBleDetailsActivity.class,
                TestApp.nextStarted(main, DeviceBleDetailsActivity.class, 10000));
        // Kept for cleanUp before setup, so the screen is torn down even if setup or the waits
        // fail.
        screens.add(c);
        DeviceBleDetailsActivity screen = c.setup().get();
        // The session is ready once the sensor sync thread exists and the central device shows
        // this open()'s battery value, which no earlier report could have left.
        assertTrue("no readings", TestApp.waitFor(() -> screen.sensorSyncThread != null
                && BleScanner.getInstance().getCentralDevice().electricQuantity == battery, 8000));
        return screen;
    }

    static boolean serverPower(String id, int way) {
        // Reads the device's power array from the server and returns the on flag of the entry for
        // the given way; a missing way fails the test.
        for (com.google.gson.JsonElement e : TestApp.device(id).getAsJsonArray("power")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("way").getAsInt() == way) return p.get("on").getAsBoolean();
        }
        throw new AssertionError("no output " + way);
    }

    static int icon(DeviceBleDetailsActivity screen) {
        // Gives the resource id the status drawable was made from, which tests compare with
        // point_red and point_green.
        return shadowOf(screen.connectStateView.getDrawable()).getCreatedFromResId();
    }

    static void confirmLatestDialog() {
        // Confirms the latest dialog through its first button; a button without a listener fails
        // the test.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick());
    }

    @Test
    public void offlineModeAsksForBluetoothScansListsTheLightAndStopsByHand() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        // the names shown are those of the devices the online list has loaded: open the group
        TestApp.deviceRow(main, "阳台花园");
        // Bluetooth starts off, so offline mode has to ask for it.
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_OFF);
        onAir(SEEDED, false, 2);
        tapOfflineMode(main);
        // One-element array so the lambda can hand the matching intent out.
        Intent[] ask = new Intent[1];
        // Polls started screens until one is the Bluetooth enable request; other intents are
        // dropped on the way.
        assertTrue("Bluetooth not asked for", TestApp.waitFor(() -> (ask[0] = shadowOf(main).getNextStartedActivity()) != null
                && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(ask[0].getAction()), 8000));
        // The adapter is switched on before the OK result arrives, as if the user had accepted the
        // request.
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(main).receiveResult(ask[0], Activity.RESULT_OK, null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1, 5000));
        View row = list.getChildAt(0);
        assertEquals("阳台花园 (ZK00)", ((TextView) row.findViewById(R.id.tv_ble_device_name)).getText().toString());
        assertEquals(SEEDED, ((TextView) row.findViewById(R.id.tv_ble_device_address)).getText().toString());
        // Version 2 counts as old, so the update icon is selected.
        assertTrue("admin sees the update icon of an old version", row.findViewById(R.id.iv_ble_version).isSelected());
        assertTrue(row.findViewById(R.id.iv_ble_offline_detail).isSelected());
        // The scanned device's battery of 88 is parsed from the advertisement, since no connection
        // has been made yet.
        assertEquals(88, BleScanner.getInstance().getDevice(0).battery);
        View stop = main.findViewById(R.id.tv_stop_scan);
        assertEquals(View.VISIBLE, stop.getVisibility());
        TestApp.click(main, R.id.tv_stop_scan);
        // The stop button hides once scanning ends; the scanner must also report that it is no
        // longer scanning.
        assertTrue(TestApp.waitFor(() -> stop.getVisibility() == View.GONE, 2000));
        assertFalse(BleScanner.getInstance().isScanning());
    }

    @Test
    public void boundLightOpensItsScreenWhoseSensorTabShowsAndReportsTheReadings() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        DeviceBleDetailsActivity screen = open(main, mine());
        assertEquals("蓝牙灯(ZK00)", ((TextView) screen.findViewById(R.id.tv_top_title)).getText().toString());
        // Switches to the sensor tab before its values are read.
        TestApp.click(screen, R.id.ctv_device_monitor);
        TestApp.idle(100);
        assertEquals("33%", ((TextView) screen.findViewById(R.id.tv_soil_value)).getText().toString());
        assertEquals("22℃", ((TextView) screen.findViewById(R.id.tv_temperature_value)).getText().toString());
        assertEquals("水位正常", ((TextView) screen.findViewById(R.id.tv_level_value)).getText().toString());
        // The battery text follows whatever level the session read, with a percent sign.
        assertEquals(BleScanner.getInstance().getCentralDevice().electricQuantity + "%",
                ((TextView) screen.findViewById(R.id.tv_battery_value)).getText().toString());
        // The screen also reports the readings to the server, checked through the soil value of
        // 33.
        assertTrue("readings not reported", TestApp.waitFor(() -> TestApp.device(MINE_ID).get("soilMoisture").getAsInt() == 33, 5000));
    }

    @Test
    public void detailIconOfAnotherAccountsLightShowsTheRefusal() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        // The light on the air belongs to account demo, while test is logged in.
        onAir(FOREIGN, false, 0x0102);
        View row = scan(main);
        assertTrue(row.findViewById(R.id.iv_ble_offline_detail).performClick());
        // The refusal is shown as the loading dialog's message, so the test waits for that exact
        // text.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && "验证失败，没有控制权限".equals(((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_message)).getText().toString()), 8000));
        TestApp.idle(300);
        Intent next;
        // Drains every started screen; none may be the detail screen.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null
                    && DeviceBleDetailsActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void controlTabSwitchesOutputsNetworkAlarmIntervalsPlantAndRestartsTheLight() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        GrowLightPeer peer = mine();
        DeviceBleDetailsActivity screen = open(main, peer);
        // the network module: recorded on the server, no output switched
        View gprs = screen.findViewById(R.id.btn_gprs);
        assertTrue(gprs.performClick());
        assertTrue(TestApp.waitFor(() -> gprs.isSelected() && peer.isNetworkOn(), 5000));
        TestApp.idle(300);
        // Turning on the network module leaves output 1 off on the server.
        assertFalse(serverPower(MINE_ID, 1));
        // water, spray, light: the light switches, the switch follows its echo, the server is told
        int[] outputs = {R.id.switch_btn_1, R.id.switch_btn_2, R.id.switch_btn};
        // Way 1 to 3 map to the water, spray and light switches through outputs[way - 1].
        for (int way = 1; way <= 3; way++) {
            View sw = screen.findViewById(outputs[way - 1]);
            assertTrue(sw.performClick());
            // Copy of the loop variable that the lambda can capture.
            int w = way;
            assertTrue("output " + way, TestApp.waitFor(() -> sw.isSelected() && peer.isOutputOn(w) && serverPower(MINE_ID, w), 5000));
        }
        // the low-water alarm, kept on the server too
        assertTrue(screen.findViewById(R.id.alarm).performClick());
        // Turning on the alarm sets a lowest level of 118 on both the light and the server.
        assertTrue(TestApp.waitFor(() -> peer.getLowestLevel() == 118
                && TestApp.device(MINE_ID).get("lowestLiquidHeight").getAsInt() == 118, 5000));
        // the report interval of output 2
        SeekBar bar = (SeekBar) screen.findViewById(R.id.sb_interval_way_2);
        bar.setProgress(15);
        // setProgress does not call onStopTrackingTouch, and that callback is what sends the
        // interval, so the test calls it itself.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(TestApp.waitFor(() -> peer.getInterval(2) == 15
                && TestApp.device(MINE_ID).get("interval2").getAsInt() == 15, 5000));
        // a plant picked on the plant screen sends its soil humidity and temperature to the light
        TestApp.click(screen, R.id.fl_plant_strategy);
        Intent pick = TestApp.nextStarted(screen, PlantStrategySelectActivity.class, 3000);
        ActivityController<PlantStrategySelectActivity> pc = Robolectric.buildActivity(PlantStrategySelectActivity.class, pick);
        screens.add(pc);
        PlantStrategySelectActivity plants = pc.setup().get();
        RecyclerView list = (RecyclerView) plants.findViewById(R.id.plant_recycler_view);
        // Waits for more than one row, then picks the second row, index 1.
        assertTrue(TestApp.waitFor(() -> list.getChildCount() > 1, 10000));
        assertTrue(list.getChildAt(1).performClick());
        confirmLatestDialog();
        assertTrue(TestApp.waitFor(plants::isFinishing, 5000));
        // The light gets the picked species' soil humidity and temperature before the plant
        // screen's result is handed back.
        assertArrayEquals(new int[]{plants.adapter.selectedSpecies.plantSoilHumidity,
                plants.adapter.selectedSpecies.plantTemperature}, peer.getPlantParams());
        // Passes the plant screen's own result back as the answer to its start.
        shadowOf(screen).receiveResult(pick, shadowOf(plants).getResultCode(), shadowOf(plants).getResultIntent());
        assertEquals(plants.adapter.selectedSpecies.plantName,
                ((TextView) screen.findViewById(R.id.plant_strategy)).getText().toString());
        assertTrue(TestApp.waitFor(() -> TestApp.server().deviceJson(MINE_ID)
                .contains("\"PlantName\":\"" + plants.adapter.selectedSpecies.plantName + "\""), 5000));
        // Setting the plant keeps the alarm level saved earlier.
        assertEquals(118, TestApp.device(MINE_ID).get("lowestLiquidHeight").getAsInt());
        // restart: the light reboots, so the link drops
        TestApp.click(screen, R.id.fl_recover_view);
        confirmLatestDialog();
        // A restart reboots the light, so the connection drops.
        assertTrue(TestApp.waitFor(() -> !screen.bleConnection.isConnected(), 5000));
    }

    @Test
    public void commandTheLightDoesNotEchoFailsAndIsNotReported() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        GrowLightPeer peer = mine();
        DeviceBleDetailsActivity screen = open(main, peer);
        // another phone gave the light a new key: this session's frames no longer check out
        peer.services().get(0).getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"))
                .setValue(new byte[]{0, 9, 9, 9, 9});
        View water = screen.findViewById(R.id.switch_btn_1);
        assertTrue(water.performClick());
        assertTrue(TestApp.waitFor(() -> "控制失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // Without an echo the switch stays off, the light keeps output 1 off and the server is not
        // told.
        assertFalse(water.isSelected());
        assertFalse(peer.isOutputOn(1));
        TestApp.idle(300);
        assertFalse(serverPower(MINE_ID, 1));
    }

    @Test
    public void lostConnectionTurnsTheIconRedAndTappingItReconnects_status133ReinitialisesTheSession() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        GrowLightPeer peer = mine();
        DeviceBleDetailsActivity screen = open(main, peer);
        // The light ends the link from its side.
        peer.dropConnection();
        assertTrue(TestApp.waitFor(() -> !screen.bleConnection.isConnected() && icon(screen) == R.drawable.point_red, 3000));
        // Tapping the red status icon reconnects.
        TestApp.click(screen, R.id.iv_connect_state);
        assertTrue(TestApp.waitFor(() -> screen.bleConnection.isConnected() && icon(screen) == R.drawable.point_green, 3000));
        View water = screen.findViewById(R.id.switch_btn_1);
        assertTrue(water.performClick());
        assertTrue(TestApp.waitFor(() -> water.isSelected() && peer.isOutputOn(1), 5000));
        // GATT error 133: the session is closed, the light looked for again and initialised anew
        peer.setSensors(22, 119, 33, 99);
        // Status 133 with new state 0 (disconnected) is reported on the light's connection.
        shadowOf(adapter().getRemoteDevice(MINE)).simulateGattConnectionChange(133, 0);
        // Setting the session up again shows the loading dialog first, then a fresh connection
        // brings in the new battery level.
        assertTrue(TestApp.waitFor(() -> screen.loadingDialog.isShowing(), 3000));
        assertTrue(TestApp.waitFor(() -> !screen.loadingDialog.isShowing() && screen.bleConnection.isConnected()
                && BleScanner.getInstance().getCentralDevice().electricQuantity == 99, 8000));
        // The switch works on the new session: one more tap turns output 1 off.
        water.performClick();
        assertTrue(TestApp.waitFor(() -> !water.isSelected() && !peer.isOutputOn(1), 5000));
    }
}
