/*
 * Robolectric tests of NotificationService, run against CloudServer. start logs in through
 * TestApp, checks that the main screen launched the service, and then creates and starts the
 * service from that same intent. Each test then changes the server (sensor values, a device's
 * online state, dropped connections) and waits for the result: a notification with its sound, an
 * update on an open DeviceDetailsActivity, or a new login session. Each test puts the server value
 * it changed back in a finally block, and tearDown finishes the details screen and destroys the
 * service.
 */
package com.garvebex.la.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garvebex.app.net.AppSessionFactory;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAE_ServerReportWarningMsg;
import com.garvebex.la.R;
import com.garvebex.la.ui.DeviceDetailsActivity;
import com.garvebex.la.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudServer;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background service turns the server's pushes into notifications and screen updates, and logs in again. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private static final String GARDEN = "70C0FFEE000001";
    private static final String PLANTS = "70C0FFEE000002";

    /**
     * Set by start and openFromList, and read by tearDown and the helpers. details stays null in
     * tests that never open a details screen.
     */
    private CloudServer server;
    private MainActivity main;
    private ServiceController<NotificationService> service;
    private ActivityController<DeviceDetailsActivity> details;

    @After
    public void tearDown() {
        // The null checks cover tests that fail before start or openFromList has set these fields.
        if (details != null) details.get().finish();
        if (service != null) service.destroy();
    }

    /** Logs in and runs the service the main screen starts. */
    private NotificationService start() {
        server = TestApp.server();
        main = TestApp.loginToMain("test", "123456");
        // The service must be one that the main screen itself started after login, not one created
        // directly by the test.
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 0);
        NotificationService s = service.get();
        // start returns only after the service reports running, or the test fails after waiting 5
        // s.
        assertTrue(TestApp.waitFor(() -> s.running, 5000));
        return s;
    }

    /** Waits for warning notification 1 with the text of this warning code. */
    private Notification warningNotification(int code) {
        NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The one-element array lets the polling lambda hand out the notification it found,
        // because the lambda cannot assign a local variable.
        Notification[] n = new Notification[1];
        // Polls for up to 15 s until notification id 1 exists and its text equals the warning
        // table entry for code. An older notification with different text keeps the wait going.
        assertTrue(TestApp.waitFor(() -> (n[0] = shadowOf(manager).getNotification(1)) != null
                && CMDAE_ServerReportWarningMsg.WARNING[code].equals(String.valueOf(n[0].extras.getCharSequence(Notification.EXTRA_TEXT))), 15000));
        return n[0];
    }

    private DeviceDetailsActivity openFromList(String name) {
        // performClick returns true only if the row's button had a click listener that ran.
        // nextStarted then waits up to 5 s for the DeviceDetailsActivity intent the main screen
        // fired.
        assertTrue(TestApp.deviceRow(main, name).findViewById(R.id.btn_power_meter).performClick());
        // passes over the main screen's permission request
        details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                TestApp.nextStarted(main, DeviceDetailsActivity.class, 5000)).setup();
        return details.get();
    }

    @Test
    public void warningPushSoundsAndBecomesNotificationThatOpensTheMonitorTabOfADeviceNotYetListed() {
        NotificationService s = start();
        // The server's current battery value is saved so the finally block can restore it for the
        // other tests.
        int battery = TestApp.device(GARDEN).get("electricQuantity").getAsInt();
        try {
            // Setting the battery to 15 is expected to make the server push warning code 4.
            server.setSensor(GARDEN, "electricQuantity", 15);
            Notification n = warningNotification(4);
            NotificationManager manager = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification shows that the push did not also post a second one.
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            // soundPool is a private field of the service, reached by reflection to check that the
            // alert sound was played.
            assertTrue(shadowOf((android.media.SoundPool) ReflectionHelpers.getField(s, "soundPool")).wasResourcePlayed(R.raw.qq_global));
            // The notification's content intent must target DeviceDetailsActivity for the garden
            // device and carry the "notification" extra that the details screen checks for.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(DeviceDetailsActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(GARDEN, open.getStringExtra("deviceId"));
            assertNotNull(open.getStringExtra("notification"));
            // The screen is built from the notification's own intent, as if the user had tapped
            // it.
            details = Robolectric.buildActivity(DeviceDetailsActivity.class, open).setup();
            DeviceDetailsActivity a = details.get();
            assertTrue(TestApp.waitFor(() -> "阳台花园".contentEquals(((TextView) a.findViewById(R.id.tv_top_title)).getText()), 10000));
            assertTrue(((CheckedTextView) a.findViewById(R.id.ctv_device_monitor)).isChecked());
            // the garden's group was never opened, so the device is asked of the server (CMD06); the battery's
            // view is there once the monitor tab's fragment is committed
            TextView[] level = new TextView[1];
            assertTrue(TestApp.waitFor(() -> (level[0] = a.findViewById(R.id.tv_battery_value)) != null
                    && "15%".contentEquals(level[0].getText()), 8000));
            // At 15% the battery value is expected in red.
            assertEquals(Color.RED, level[0].getCurrentTextColor());
        } finally {
            server.setSensor(GARDEN, "electricQuantity", battery);
        }
    }

    @Test
    public void onlineStatePushReachesTheOpenDeviceScreen() {
        start();
        DeviceDetailsActivity a = openFromList("客厅绿植");
        View offline = a.findViewById(R.id.ll_online_notice);
        // The offline notice starts hidden because the device is online when the screen opens.
        assertEquals(View.GONE, offline.getVisibility());
        try {
            server.setOnline(PLANTS, false);
            // Pushes in both directions must reach the open screen: offline shows the notice, and
            // online hides it again within 10 s.
            assertTrue(TestApp.waitFor(() -> offline.getVisibility() == View.VISIBLE, 10000));
            server.setOnline(PLANTS, true);
            assertTrue(TestApp.waitFor(() -> offline.getVisibility() == View.GONE, 10000));
        } finally {
            // The online state is restored even if an assertion above failed.
            server.setOnline(PLANTS, true);
        }
    }

    @Test
    public void afterTheConnectionDropsTheServiceLogsInAgainAndGetsPushes() {
        start();
        // The current session object is kept so the wait below can recognise a new login by object
        // identity.
        Object dropped = ReflectionHelpers.getField(AppSessionFactory.getInstance(), "session");
        assertNotNull(dropped);
        int temperature = TestApp.device(PLANTS).get("indoorTemperature").getAsInt();
        server.dropConnections();
        try {
            assertTrue(TestApp.waitFor(() -> {
                Object now = ReflectionHelpers.getField(AppSessionFactory.getInstance(), "session");
                // A non-null session that is a different object from the dropped one means the
                // service logged in again on a new connection.
                return now != null && now != dropped;
            }, 20000));
            // the server pushes a user's warnings only to connections logged in as that user
            server.setSensor(PLANTS, "indoorTemperature", 35);
            // A temperature of 35 is expected to raise warning code 5. Receiving it proves that
            // pushes arrive on the new connection.
            warningNotification(5);
        } finally {
            server.setSensor(PLANTS, "indoorTemperature", temperature);
        }
    }
}
