package com.garvebex.la.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ble.gatt.BleScanner;

import com.garvebex.la.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ble.GrowLightPeer;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: offline mode over BLE — the scan, the bind, the BLE device screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineBleTest {

    /** The grow light 70C0FFEE000001 (阳台花园) of account test. */
    static final String OWN = "C0:FF:EE:00:00:01";

    /** The adapter BleScanner works with (it keeps the first one it was given). */
    static BluetoothAdapter adapter() {
        BleScanner.getInstance().initialize(RuntimeEnvironment.getApplication());
        return BleScanner.getInstance().getAdapter2();
    }

    /** Puts a grow light on the air: named, advertising, and answering each GATT connection. */
    static GrowLightPeer onAir(String address, boolean bootLoader, int version) {
        BluetoothAdapter ad = adapter();
        GrowLightPeer peer = new GrowLightPeer(address, bootLoader, version, true);
        BluetoothDevice dev = ad.getRemoteDevice(address);
        shadowOf(dev).setName(peer.getName());
        shadowOf(dev).setGattConnectionInterceptor(gatt -> {
            for (BluetoothGattService s : peer.services()) shadowOf(gatt).addDiscoverableService(s);
            peer.attach(gatt, shadowOf(gatt).getGattCallback());
        });
        shadowOf(ad.getBluetoothLeScanner()).addScanResult(peer.scanResult(dev, -50));
        return peer;
    }

    /** Taps the offline-mode button and waits until the scan has listed a device. */
    static RecyclerView scan(MainActivity main) {
        TestApp.click(main, R.id.iv_device_update);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        assertTrue("no device listed", TestApp.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.tv_ble_device_name) != null, 8000));
        return list;
    }

    @Test
    public void offlineModeAsksForBluetoothScansListsTheLightAndStopsByHand() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_OFF);
        onAir(OWN, false, 2);
        TestApp.click(main, R.id.iv_device_update);
        Intent[] ask = new Intent[1];
        assertTrue("Bluetooth not asked for", TestApp.waitFor(() -> (ask[0] = shadowOf(main).getNextStartedActivity()) != null
                && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(ask[0].getAction()), 8000));
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(main).receiveResult(ask[0], Activity.RESULT_OK, null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1, 5000));
        View row = list.getChildAt(0);
        assertEquals("阳台花园 (ZK00)", ((TextView) row.findViewById(R.id.tv_ble_device_name)).getText().toString());
        assertEquals(OWN, ((TextView) row.findViewById(R.id.tv_ble_device_address)).getText().toString());
        assertTrue("admin sees the update icon of an old version", row.findViewById(R.id.iv_ble_version).isSelected());
        assertTrue(row.findViewById(R.id.iv_ble_offline_detail).isSelected());
        assertEquals(88, BleScanner.getInstance().getDevice(0).battery);
        View stop = main.findViewById(R.id.tv_stop_scan);
        assertEquals(View.VISIBLE, stop.getVisibility());
        TestApp.click(main, R.id.tv_stop_scan);
        assertTrue(TestApp.waitFor(() -> stop.getVisibility() == View.GONE, 2000));
        assertFalse(BleScanner.getInstance().isScanning());
    }
}
