/*
 * Robolectric tests that drive the device details screen against the shared CloudServer test
 * server and check both what the screen shows and what the server stored (read through
 * TestApp.device). Each test logs in through TestApp.loginToMain and opens DeviceDetailsActivity
 * from a device row. Only tests that wait for pushed results or warnings run NotificationService.
 * Screens that another screen starts are only recorded by Robolectric, so the tests build them
 * from the recorded intent and hand results back with receiveResult. Tests that change server
 * state put the seeded values back in finally blocks, because later tests read the same server.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAE_ServerReportWarningMsg;
import com.garvebex.la.R;
import com.garvebex.la.service.NotificationService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device details screen (monitor and control tabs), light mode and output timers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
    /**
     * The tests open the device named "阳台花园" with this id and "客厅绿植" with PLANTS.
     */
    private static final String GARDEN = "70C0FFEE000001";
    private static final String PLANTS = "70C0FFEE000002";

    /**
     * Stays null after login(false), and tearDown checks for that; without it no server push
     * reaches the app.
     */
    private ServiceController<NotificationService> service;
    /**
     * Set only by open(); the notification test keeps its own controllers and destroys them
     * itself.
     */
    private ActivityController<DeviceDetailsActivity> details;
    private MainActivity main;

    @After
    public void tearDown() {
        // The screen is torn down before the service it may still be listening to.
        if (details != null) details.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    /** Logs in and, when asked, runs the service that reads the server's pushes. */
    private CloudServer login(boolean withService) {
        main = TestApp.loginToMain("test", "123456");
        // The login starts NotificationService, but Robolectric only records the start, so this
        // takes the recorded intent whether or not the service is then run.
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        // Building the service from the recorded intent is what lets the server's pushed results
        // and warnings reach the screen; toggle() and the warning toast depend on it.
        if (withService) service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 0);
        return TestApp.server();
    }

    /** Opens the device's details from its row's power icon in the device list (opening its group first). */
    private DeviceDetailsActivity open(String name) {
        // The click only records the start of DeviceDetailsActivity; TestApp.started waits up to 5
        // s for that intent, and the screen is then built from it.
        assertTrue(TestApp.deviceRow(main, name).findViewById(R.id.btn_power_meter).performClick());
        details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                TestApp.started(main, DeviceDetailsActivity.class, 5000)).setup();
        DeviceDetailsActivity a = details.get();
        // the control tab shows first; the first poll's values are in once its spinner is gone, and the
        // tab's own first refresh comes 4 s after it opened
        assertTrue(TestApp.waitFor(() -> a.findViewById(R.id.pb_device_sensor_loading).getVisibility() == View.GONE, 8000));
        // Moves the main looper's clock past the tab's 4 s first refresh, so that refresh cannot
        // land in the middle of a test's clicks.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return a;
    }

    private static JsonObject power(String id, int way) {
        // way counts from 1: way 2 reads element 1 of the device's "power" array.
        return TestApp.device(id).getAsJsonArray("power").get(way - 1).getAsJsonObject();
    }

    private static boolean toast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison never throws while
        // it waits.
        return TestApp.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
    }

    /** The view's text, or "" while the view is not yet there (a fragment not yet committed). */
    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static int colour(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /** Clicks an output's switch and waits for the pushed result to show. */
    private static void toggle(Activity a, int id, boolean on) {
        // The wait needs the result itself: the selected state must match, and then the waiting
        // dialog the click opened must close.
        TestApp.click(a, id);
        assertTrue(TestApp.waitFor(() -> a.findViewById(id).isSelected() == on, 8000));
        assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000));
    }

    @Test
    public void monitorTabShowsPolledReadingsWarningWeatherAndCamera() {
        CloudServer server = login(true);
        // Changed before the screen opens, so the first poll brings a value that differs from the
        // one the list loaded; the finally block puts back 24.
        server.setSensor(GARDEN, "indoorTemperature", 3);
        try {
            DeviceDetailsActivity a = open("阳台花园");
            TestApp.click(a, R.id.ctv_device_monitor);
            int green = a.getResources().getColor(R.color.app_theme_green_light);
            // the first poll brings the reading changed since the list was loaded
            assertTrue(TestApp.waitFor(() -> "3℃".equals(text(a, R.id.tv_temperature_value)), 8000));
            // At 3℃ the reading is red, while soil at 46% and battery at 86% are in the theme's
            // green.
            assertEquals(Color.RED, colour(a, R.id.tv_temperature_value));
            assertEquals("46%", text(a, R.id.tv_soil_value));
            assertEquals(green, colour(a, R.id.tv_soil_value));
            assertEquals("水位正常", text(a, R.id.tv_level_value));
            assertEquals("86%", text(a, R.id.tv_battery_value));
            assertEquals(green, colour(a, R.id.tv_battery_value));
            // Weather comes apart from the poll, so the test waits until the first line has text.
            assertTrue(TestApp.waitFor(() -> !text(a, R.id.tv_weather_line1).isEmpty(), 8000));
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_weather_info).getVisibility());
            assertTrue(text(a, R.id.tv_weather_line2).contains("℃"));

            // a low-battery warning pushed by the server marks the battery red and is shown
            server.setSensor(GARDEN, "electricQuantity", 15);
            assertTrue(toast(CMDAE_ServerReportWarningMsg.getMessage(4)));
            assertEquals(Color.RED, colour(a, R.id.tv_battery_value));

            TestApp.click(a, R.id.iv_camera_view);
            // The camera icon only records the start of CameraMainActivity; the device id goes
            // along as the "deviceId" extra.
            assertEquals(GARDEN, TestApp.started(a, CameraMainActivity.class, 5000).getStringExtra("deviceId"));

            // rebuilt by the system, the page closes instead of failing
            details.recreate();
            // Recreating the screen does not fail: the rebuilt screen is already finishing.
            assertTrue(details.get().isFinishing());
        } finally {
            server.setSensor(GARDEN, "indoorTemperature", 24);
            server.setSensor(GARDEN, "electricQuantity", 86);
        }
    }

    @Test
    public void notificationPageLeftWhileItsDeviceIsAskedForNeitherFailsNorPolls() {
        // No push service is needed; the answers checked here come through the request the page
        // makes itself.
        login(false);
        // the group was never opened, so the page asks the server for the device; the answer comes
        // once the page is in the background, its state saved
        Intent open = new Intent(main, DeviceDetailsActivity.class).putExtra("notification", "notification");
        // Run through resume, pause, stop and a saved state before the server answers, so the
        // answer reaches a page in the background; the title must still fill in.
        ActivityController<DeviceDetailsActivity> stopped = Robolectric.buildActivity(DeviceDetailsActivity.class,
                new Intent(open).putExtra("deviceId", GARDEN)).create().start().resume().pause().stop().saveInstanceState(new Bundle());
        DeviceDetailsActivity a = stopped.get();
        assertTrue(TestApp.waitFor(() -> "阳台花园".equals(text(a, R.id.tv_top_title)), 8000));
        stopped.destroy();

        // the answer comes once the page is closed
        ActivityController<DeviceDetailsActivity> closed = Robolectric.buildActivity(DeviceDetailsActivity.class,
                new Intent(open).putExtra("deviceId", PLANTS)).create().start().resume().pause().stop().destroy();
        TestApp.idle(1500);
        // Reads the private field by name, so renaming it breaks this check.
        assertNull(ReflectionHelpers.getField(closed.get(), "statusPoller"));
    }

    @Test
    public void controlTabSwitchesOutputsThroughThePushedResult() {
        login(true);
        DeviceDetailsActivity a = open("客厅绿植");
        assertEquals("浇水", text(a, R.id.tv_power_name1));
        // This layout has no view with the unnumbered id; the outputs use the numbered switches.
        assertNull(a.findViewById(R.id.switch_btn));
        toggle(a, R.id.switch_btn_2, true);
        // The server's stored state follows each toggle, not just the switch on screen.
        assertTrue(power(PLANTS, 2).get("on").getAsBoolean());
        toggle(a, R.id.switch_btn_2, false);
        assertFalse(power(PLANTS, 2).get("on").getAsBoolean());
    }

    @Test
    public void controlTimesOutWithoutAnAnswer() {
        // Without the push service and with the device offline, no result can come back, so only
        // the screen's own timeout can end the wait.
        CloudServer server = login(false);
        DeviceDetailsActivity a = open("客厅绿植");
        // the device drops off: the server acts on nothing and no result comes back
        server.setOnline(PLANTS, false);
        try {
            TestApp.click(a, R.id.switch_btn_1);
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // 300 ms of real time lets the request go out; the main-looper steps that follow pin
            // the timeout window.
            TestApp.idle(300);
            // After another 5.4 s of main-looper time the dialog is still up and no toast has
            // shown.
            ShadowLooper.idleMainLooper(5400, TimeUnit.MILLISECONDS);
            assertTrue(waiting.isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
            // 300 ms more brings the "控制失败" toast, closes the dialog and leaves the switch off, so
            // the timeout falls between these two steps.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertEquals("控制失败", ShadowToast.getTextOfLatestToast());
            assertFalse(waiting.isShowing());
            assertFalse(a.findViewById(R.id.switch_btn_1).isSelected());
        } finally {
            server.setOnline(PLANTS, true);
        }
    }

    @Test
    public void waterIsRefusedAtLowWaterUntilTheAlarmIsOff() {
        CloudServer server = TestApp.server();
        // Set before login, so both the list and the details screen load this level; the finally
        // block restores 119.
        server.setSensor(GARDEN, "liquidHeight", 118);
        try {
            login(true);
            DeviceDetailsActivity a = open("阳台花园");
            TestApp.click(a, R.id.switch_btn_1);
            // The water output is refused with this toast while the level is low and the low-water
            // alarm is on.
            assertTrue(toast("当前水位偏低，请给水箱加水或关闭 低水位报警。"));
            TestApp.idle(500);
            // After 500 ms the server's output 1 is still off, so the refusal happens in the app
            // and no command was sent.
            assertFalse(power(GARDEN, 1).get("on").getAsBoolean());
            assertFalse(a.findViewById(R.id.switch_btn_1).isSelected());

            // the low-water alarm off (CMDAA), watering goes through
            TestApp.click(a, R.id.alarm);
            assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000));
            assertEquals(0, TestApp.device(GARDEN).get("lowestLiquidHeight").getAsInt());
            toggle(a, R.id.switch_btn_1, true);
            toggle(a, R.id.switch_btn_1, false);
            TestApp.click(a, R.id.alarm);
            assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000));
            // Clicking again turns the alarm back on with the threshold 118.
            assertEquals(118, TestApp.device(GARDEN).get("lowestLiquidHeight").getAsInt());
        } finally {
            server.setSensor(GARDEN, "liquidHeight", 119);
        }
    }

    @Test
    public void controlTabRenamesAnOutputAndSetsItsReportInterval() {
        login(false);
        DeviceDetailsActivity a = open("客厅绿植");
        // Renamed and then renamed back, so the server keeps its seeded name "浇水".
        rename(a, "浇花");
        assertEquals("浇花", power(PLANTS, 1).get("name").getAsString());
        rename(a, "浇水");
        assertEquals("浇水", power(PLANTS, 1).get("name").getAsString());

        SeekBar bar = (SeekBar) a.findViewById(R.id.sb_interval_way_1);
        // The seeded interval is 30; dragging to 45 shows "45分钟" at once, and the server gets 45 a
        // little later.
        assertEquals(30, bar.getProgress());
        drag(bar, 45);
        assertEquals("45分钟", text(a, R.id.tv_time_value_way_1));
        assertTrue(TestApp.waitFor(() -> TestApp.device(PLANTS).get("interval1").getAsInt() == 45, 8000));
        drag(bar, 30);
        assertTrue(TestApp.waitFor(() -> TestApp.device(PLANTS).get("interval1").getAsInt() == 30, 8000));
    }

    private static void rename(Activity a, String name) {
        assertTrue(a.findViewById(R.id.tv_power_name1).performLongClick());
        TestApp.typeInDialog(name);
        assertTrue(TestApp.waitFor(() -> name.equals(text(a, R.id.tv_power_name1)), 8000));
    }

    private static void drag(SeekBar bar, int progress) {
        // Calls the screen's own listener around setProgress, so the screen runs its start-of-drag
        // and end-of-drag handling as it would for a user's drag.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void navigationNeedsTheMapApp() {
        login(false);
        DeviceDetailsActivity a = open("阳台花园");
        TestApp.click(a, R.id.iv_navigation_view);
        // No package "com.autonavi.minimap" is installed yet, so the screen only shows this toast.
        assertTrue(toast("请先安装高德地图"));

        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        // Registers the package with the shadow PackageManager; after this the navigation picker
        // opens.
        shadowOf(a.getPackageManager()).installPackage(map);
        TestApp.click(a, R.id.iv_navigation_view);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_navigation_select_view).getVisibility());
        // back closes the picker first
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, a.findViewById(R.id.ll_navigation_select_view).getVisibility());
        assertFalse(a.isFinishing());
        TestApp.click(a, R.id.iv_navigation_view);
        TestApp.click(a, R.id.iv_navigation_drive);
        Intent nav = TestApp.nextStarted(a, 2000);
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The route intent goes to that package, with the device's place as the destination
        // coordinates.
        assertTrue(nav.getDataString().contains("dlat=31.24&dlon=121.50"));
    }

    @Test
    public void lightModeSetsFlickerAndBrightness() {
        login(false);
        DeviceDetailsActivity a = open("阳台花园");
        // The values before the change, kept so the finally block can put them back.
        JsonObject before = TestApp.device(GARDEN);
        assertEquals("模式：常亮", text(a, R.id.tv_light_setting));
        TestApp.click(a, R.id.tv_light_setting);
        Intent request = TestApp.started(a, LightSettingDialogActivity.class, 5000);
        LightSettingDialogActivity dialog = Robolectric.buildActivity(LightSettingDialogActivity.class, request).setup().get();
        try {
            ((SeekBar) dialog.findViewById(R.id.sb_twinkle)).setProgress(5);
            ((SeekBar) dialog.findViewById(R.id.sb_light_intensity)).setProgress(7);
            // Twinkle progress 5 reads "5Hz"; intensity progress 7 reads "70%", ten percent a
            // step.
            assertEquals("5Hz", text(dialog, R.id.tv_light_twinkle));
            assertEquals("70%", text(dialog, R.id.tv_light_intensity));
            TestApp.click(dialog, R.id.iv_setting_ok);
            assertTrue(TestApp.waitFor(dialog::isFinishing, 8000));
            // The server stores the raw progress values, 5 and 7.
            assertEquals(5, TestApp.device(GARDEN).get("frequency").getAsInt());
            assertEquals(7, TestApp.device(GARDEN).get("light").getAsInt());
            // Robolectric does not deliver the dialog's result, so it is handed to the details
            // screen here; the screen then shows the flicker mode with its frequency.
            shadowOf(a).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            assertEquals("模式：频闪 5Hz", text(a, R.id.tv_light_setting));
        } finally {
            // Sends the saved frequency and brightness straight through DeviceCommands, with 3 as
            // the mode argument, so later tests see the seeded light settings.
            app.account.auth.DeviceCommands.getInstance().setLightModel(GARDEN, 3,
                    before.get("frequency").getAsInt(), before.get("light").getAsInt());
        }
    }

    /** Opens the water timers of the garden (07:30 on, 07:45 off, daily). */
    private TimerActivity waterTimers(DeviceDetailsActivity a) {
        TestApp.click(a, R.id.iv_water_timer);
        Intent intent = TestApp.started(a, TimerActivity.class, 5000);
        // The water timer opens way 1 of the output named "浇水".
        assertEquals(1, intent.getIntExtra("way", 0));
        assertEquals("浇水", intent.getStringExtra("name"));
        TimerActivity timers = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        // The list holds its headings as entries too: the daily heading plus its on and off tasks
        // make 3.
        assertTrue(TestApp.waitFor(() -> timers.timers.size() == 3, 8000));
        return timers;
    }

    /**
     * request is an out parameter, so the caller can pass the started intent to receiveResult
     * later.
     */
    private static TimerAddActivity addTimer(TimerActivity timers, Intent[] request, int hour, int minute) {
        TestApp.click(timers, R.id.iv_timer_add);
        request[0] = TestApp.started(timers, TimerAddActivity.class, 5000);
        TimerAddActivity add = Robolectric.buildActivity(TimerAddActivity.class, request[0]).setup().get();
        TimePicker picker = (TimePicker) add.findViewById(R.id.tp_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        return add;
    }

    private static View timerRow(TimerActivity timers, String text) {
        RecyclerView list = (RecyclerView) timers.findViewById(R.id.rv_timer_list);
        // Text with a colon is matched against a timer's time, other text against a heading's
        // repeat text.
        return TestApp.row(TestApp.laidOut(list), text.contains(":") ? R.id.tv_timer_time : R.id.tv_timer_repeat, text);
    }

    private static void delete(TimerActivity timers, String time, int left) {
        assertTrue(timerRow(timers, time).performLongClick());
        // button1_text confirms the delete dialog that the long click opened.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick());
        assertTrue(TestApp.waitFor(() -> timers.timers.size() == left, 8000));
        assertNull(timerRow(timers, time));
    }

    @Test
    public void outputTimersListAddAndDelete() {
        login(false);
        TimerActivity timers = waterTimers(open("阳台花园"));
        assertNotNull(timerRow(timers, "每天"));
        assertNotNull(timerRow(timers, "07:45"));

        // Wednesdays at 09:10 for 20 minutes: an on and an off task under a new 每周三 heading
        Intent[] request = new Intent[1];
        TimerAddActivity add = addTimer(timers, request, 9, 10);
        TestApp.click(add, R.id.fl_timer_repeat_view);
        // Item 3 of the repeat dialog's list is the one that shows as "每周三".
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_items)).performItemClick(3);
        assertEquals("每周三", text(add, R.id.tv_repeat_value));
        ((CheckBox) add.findViewById(R.id.cb_timer_time_duration)).setChecked(true);
        TestApp.type(add, R.id.et_timer_time, "20");
        TestApp.click(add, R.id.iv_timer_ok);
        assertTrue(TestApp.waitFor(add::isFinishing, 8000));
        shadowOf(timers).receiveResult(request[0], shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // 3 old entries plus the new heading and its two tasks make 6.
        assertEquals(6, timers.timers.size());
        assertNotNull(timerRow(timers, "每周三"));
        assertNotNull(timerRow(timers, "09:30"));
        // the server has them: a fresh list shows them
        TimerActivity reloaded = Robolectric.buildActivity(TimerActivity.class, timers.getIntent()).setup().get();
        assertTrue(TestApp.waitFor(() -> timerRow(reloaded, "09:30") != null && timerRow(reloaded, "09:10") != null, 8000));

        // the last timer of a heading takes the heading with it
        delete(reloaded, "09:10", 5);
        delete(reloaded, "09:30", 3);
        assertNull(timerRow(reloaded, "每周三"));
    }

    @Test
    public void timerOfAnEarlierDayThanAllOthersComesFirstUnderItsHeading() {
        login(false);
        DeviceDetailsActivity a = open("阳台花园");
        TestApp.click(a, R.id.iv_light_timer);
        TimerActivity timers = Robolectric.buildActivity(TimerActivity.class, TestApp.started(a, TimerActivity.class, 5000)).setup().get();
        // The light timers start with 3 entries: a heading and its on and off tasks.
        assertTrue(TestApp.waitFor(() -> timers.timers.size() == 3, 8000)); // 每周六 18:00 on, 22:00 off
        Intent[] request = new Intent[1];
        // Without a duration only an on task is added: with its new heading that makes 5 entries.
        TimerAddActivity add = addTimer(timers, request, 9, 10);
        TestApp.click(add, R.id.fl_timer_repeat_view);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_items)).performItemClick(3);
        TestApp.click(add, R.id.iv_timer_ok);
        assertTrue(TestApp.waitFor(add::isFinishing, 8000));
        shadowOf(timers).receiveResult(request[0], shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(5, timers.timers.size());
        // The first entry carries schedule 3, so the new heading sorts ahead of the one that was
        // there before.
        assertEquals(3, timers.timers.get(0).getSchedule());
        assertNotNull(timerRow(timers, "每周三"));
        // Removing the only task also removes its heading, so the list is back to 3.
        delete(timers, "09:10", 3);
    }

    @Test
    public void timerThatAlreadyExistsIsRefused() {
        login(false);
        TimerActivity timers = waterTimers(open("阳台花园"));
        // 07:30 is already a water timer, so the new one is refused with timer_exist, the add
        // screen stays open and the list keeps its 3 entries.
        TimerAddActivity add = addTimer(timers, new Intent[1], 7, 30);
        TestApp.click(add, R.id.iv_timer_ok);
        assertEquals(add.getString(R.string.timer_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(3, timers.timers.size());
    }
}
