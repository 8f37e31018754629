/*
 * Drives the BLE firmware update screen under Robolectric. Each test puts a light on the air, logs
 * in and taps the version icon on the scanned light's row, then builds the update activity from
 * the intent that tap started. Progress is judged only through the screen's log text, the progress
 * text, and the peer's reported version and boot-loader flag. The first test lets the whole update
 * run. The second wraps the GATT callback so image-block write acknowledgements never arrive, and
 * checks that the timeout failure leaves the button enabled and the light in its boot loader.
 */
package com.garvebex.la.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.InputValidator;

import com.garvebex.la.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.UUID;

import standin.ble.GrowLightPeer;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An admin updates a found light's firmware over BLE with the image the server names. */
@RunWith(RobolectricTestRunner.class)
public class BleUpdateTest {

    /**
     * Used both to put the light on the air and, in the timeout test, to fetch its BluetoothDevice
     * so the connection can be intercepted.
     */
    static final String LIGHT = "C0:FF:EE:00:00:01";
    /**
     * Characteristic whose write completions the timeout test swallows; writes to any other
     * characteristic still reach the app's callback.
     */
    static final UUID OAD_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");

    /**
     * Kept so cleanUp can take the activity through pause, stop and destroy; stays null when a
     * test fails before openUpdate assigns it.
     */
    ActivityController<DeviceBleUpdateActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Runs before anything is put on the air, since each test then adds its own peer through
        // OfflineBleTest.onAir.
        OfflineBleTest.freshRadio();
        // Code that checks external storage sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void cleanUp() {
        // The null check covers a test that fails before a screen was opened.
        if (screen != null) screen.pause().stop().destroy();
        // The flag is static, so it is reset here to keep one test's value out of the next.
        InputValidator.alphanumericMode = false; // offline mode's flag, read by the plant screen
    }

    /** Taps the version icon of the scan's (outdated) light and opens the update screen it starts. */
    DeviceBleUpdateActivity openUpdate() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        View row = OfflineBleTest.scan(main);
        View version = row.findViewById(R.id.iv_ble_version);
        // The selected state of the version icon is the admin signal, checked before the click is
        // made.
        assertTrue("an admin sees the update icon", version.isSelected());
        assertTrue(version.performClick());
        // The activity is built from the intent the click started (looked for within 3000 ms), so
        // it gets the same extras the app would pass.
        screen = Robolectric.buildActivity(DeviceBleUpdateActivity.class,
                TestApp.nextStarted(main, DeviceBleUpdateActivity.class, 3000));
        // setup runs create, start, postCreate, resume and visible before the activity is
        // returned.
        return screen.setup().get();
    }

    static String log(DeviceBleUpdateActivity a) {
        // Every wait condition and failure message reads this accumulated log, not single events.
        return ((TextView) a.findViewById(R.id.tv_ble_update_text)).getText().toString();
    }

    /** Waits until the image is loaded and the update button is enabled, then taps it. */
    static void startWhenReady(DeviceBleUpdateActivity a) {
        View button = a.findViewById(R.id.tv_ble_update);
        // The log is the failure message, so a timed-out wait shows how far the update got.
        assertTrue(log(a), TestApp.waitFor(() -> button.isEnabled(), 10000));
        assertTrue(log(a).contains("准备完成"));
        assertTrue(button.performClick());
    }

    @Test
    public void lightIsSwitchedToItsBootLoaderAndUpdatedToTheServersImage() {
        GrowLightPeer peer = OfflineBleTest.onAir(LIGHT, false, 2);
        DeviceBleUpdateActivity a = openUpdate();
        // the light takes the key, switches to its boot loader and drops the link
        assertTrue(log(a), TestApp.waitFor(() -> peer.isBootLoader() && log(a).contains("检查升级文件"), 8000));
        // the updater reconnects after its retry delay, finds the light again and opens the OAD service
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        startWhenReady(a);
        assertTrue(log(a), TestApp.waitFor(() -> log(a).endsWith("升级成功"), 15000));
        // A completed run shows the progress text at exactly 100.0%, and the peer then reports
        // version 3 and has left its boot loader.
        assertEquals("100.0%", ((TextView) a.findViewById(R.id.tv_ble_update_progress_text)).getText().toString());
        assertEquals(3, peer.getVersion());
        assertFalse(peer.isBootLoader());
    }

    @Test
    public void blockWriteThatNeverCompletesEndsInTheTimeoutFailure() {
        // a light waiting in its boot loader, whose acknowledgement of image blocks never comes
        GrowLightPeer peer = OfflineBleTest.onAir(LIGHT, true, 0);
        BluetoothDevice dev = OfflineBleTest.adapter().getRemoteDevice(LIGHT);
        // Runs when the app connects to this device. It publishes the peer's services on the
        // shadow GATT and swaps in a filtering callback.
        shadowOf(dev).setGattConnectionInterceptor(gatt -> {
            for (BluetoothGattService s : peer.services()) shadowOf(gatt).addDiscoverableService(s);
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            // Only these three callbacks are forwarded; any other callback, such as a
            // characteristic change, falls to the empty defaults and never reaches the app.
            BluetoothGattCallback lossy = new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    app.onConnectionStateChange(g, status, state);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // Dropping the completion for OAD_BLOCK writes leaves the updater waiting for
                    // an acknowledgement, which drives it into its send timeout.
                    if (!OAD_BLOCK.equals(c.getUuid())) app.onCharacteristicWrite(g, c, status);
                }
            };
            // The same wrapper is set on the shadow and handed to the peer, so callbacks from both
            // routes pass through the filter.
            shadowOf(gatt).setGattCallback(lossy);
            peer.attach(gatt, lossy);
        });
        DeviceBleUpdateActivity a = openUpdate();
        startWhenReady(a);
        // The exact ending, including the newline, is the timeout failure; 15000 ms leaves room
        // for the updater's own wait.
        assertTrue(log(a), TestApp.waitFor(() -> log(a).endsWith("升级失败，发送超时\n"), 15000));
        assertTrue("the update can be tried again", a.findViewById(R.id.tv_ble_update).isEnabled());
        // A failed send leaves the light in its boot loader, so a retry can go straight to the
        // image transfer.
        assertTrue(peer.isBootLoader());
    }
}
