/*
 * Exercises a device's camera screens under Robolectric through the shared Cameras helper: opening
 * the list for a device id; adding by hand, from the account or over Wi-Fi; editing and changing
 * device passwords; updating firmware; and deleting. P2PHandler.getInstance().addCamera sets the
 * password and online state the peer side reports for a camera id, so a test calls it again to
 * flip a camera off or on line. Results are read back from list rows found by name, from toasts
 * and started intents, and from the ContactStore and ContactDao records. setUp builds a new
 * Cameras for each test, and tearDown closes it along with any NotificationService started.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvebex.la.R;
import com.garvebex.la.service.NotificationService;
import com.landalia.data.BindAlarmStore;
import com.landalia.data.ContactDao;
import com.landalia.global.AccountStore;
import com.landalia.global.ContactStore;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import standin.camera.SmartLinkCamera;
import testsupport.TestApp;

import static com.garvebex.la.ui.Cameras.GARDEN;
import static com.garvebex.la.ui.Cameras.PLANTS;
import static com.garvebex.la.ui.Cameras.addByHand;
import static com.garvebex.la.ui.Cameras.addOnline;
import static com.garvebex.la.ui.Cameras.click;
import static com.garvebex.la.ui.Cameras.next;
import static com.garvebex.la.ui.Cameras.row;
import static com.garvebex.la.ui.Cameras.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestApp.text;

/** A device's cameras: list, add, edit, device password, firmware, delete; the camera account. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
    /**
     * Per-test helper exposing the application, the P2P service controller and the opened list;
     * tearDown closes it.
     */
    private Cameras cameras;
    /**
     * Only the first test starts NotificationService, so tearDown destroys it only when set.
     */
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() {
        cameras = new Cameras();
    }

    @After
    public void tearDown() {
        cameras.close();
        if (service != null) service.destroy();
    }

    /**
     * Returns the drawable resource id an icon was created from, so states can be compared with
     * R.drawable constants.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serviceLogsInCameraAccountAndDeviceScreenOpensItsCameras() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        // The service is built from the intent that login left as the next started service, and
        // startCommand runs it as the system would.
        service = Robolectric.buildService(NotificationService.class,
                shadowOf(cameras.app).getNextStartedService()).create().startCommand(0, 0);
        // sessionKey becomes non-null once the camera account login completes; the next check ties
        // it to the stored account's contactId.
        assertTrue(TestApp.waitFor(() -> NpcCommon.sessionKey != null, 8000));
        assertEquals(NpcCommon.sessionKey, AccountStore.getInstance().getAccount(cameras.app).contactId);

        // The power meter button on the device row is the way into DeviceDetailsActivity here.
        assertTrue(TestApp.deviceRow(main, "阳台花园").findViewById(R.id.btn_power_meter).performClick());
        DeviceDetailsActivity details = next(main, DeviceDetailsActivity.class);
        TestApp.click(details, R.id.ctv_device_monitor);
        // The camera view icon only appears after the monitor tab loads, so the test waits instead
        // of looking it up directly.
        assertTrue(TestApp.waitFor(() -> details.findViewById(R.id.iv_camera_view) != null, 5000));
        TestApp.click(details, R.id.iv_camera_view);
        Intent entry = TestApp.nextStarted(details, 3000);
        // The deviceId extra must equal GARDEN, the id the other tests pass directly to
        // cameras.open.
        assertEquals(GARDEN, entry.getStringExtra("deviceId"));
        CameraMainActivity a = cameras.open(entry);

        // a camera added while off line shows so; once on line, the account's P2P service finds it
        P2PHandler.getInstance().addCamera("150001", "Cam-150001", false);
        // The camera is registered off line first, so the new row must show the off-line state.
        addByHand(a, "150001", "门口", "Cam-150001");
        assertTrue(TestApp.waitFor(() -> row(a, "门口") != null && "离线".equals(text(row(a, "门口"), R.id.online_state)), 3000));
        P2PHandler.getInstance().addCamera("150001", "Cam-150001", true);
        // A fresh start command on the account's P2P service is what picks up the new online flag.
        cameras.p2p.startCommand(0, 0);
        assertTrue(TestApp.waitFor(() -> "在线".equals(text(row(a, "门口"), R.id.online_state)), 3000));
    }

    @Test
    public void listShowsStateSwitchesDefenceRefreshesAndBindsDoorBellAlarm() {
        CameraMainActivity a = cameras.open(GARDEN);
        View row = addOnline(a, "150003", "客厅", "Cam-150003");
        // A newly added camera starts with defence off; one click on its defence button turns it
        // on.
        assertEquals(R.drawable.ic_defence_off, icon(row, R.id.image_defence_state));
        click(a, "客厅", R.id.layout_defence_btn);
        // The row is looked up again by name because a ListView can rebuild its row views after a
        // change.
        assertTrue(TestApp.waitFor(() -> icon(row(a, "客厅"), R.id.image_defence_state) == R.drawable.ic_defence_on, 3000));

        // the camera goes off line: a pull on the list asks again
        P2PHandler.getInstance().addCamera("150003", "Cam-150003", false);
        // A pull starts the refresh indicator at once. It clears only when the round trip ends,
        // and only then does the row show the off-line state.
        Cameras.pull(a);
        assertTrue(a.refreshList.isRefreshing());
        assertTrue(TestApp.waitFor(() -> !a.refreshList.isRefreshing(), 8000));
        assertEquals("离线", text(row(a, "客厅"), R.id.online_state));

        // a door bell is bound to send its alarms to this account
        addOnline(a, "150004", "门铃", "Cam-150004", 5);
        // Binding is checked in BindAlarmStore, not on screen, once the door bell has been added.
        assertTrue(TestApp.waitFor(() -> BindAlarmStore.getInstance().isBound(a, "150004"), 3000));
    }

    @Test
    public void addByHandRefusesBadIdOrPasswordAndCameraAlreadyInList() {
        P2PHandler.getInstance().addCamera("150002", "Cam-150002", true);
        CameraMainActivity a = cameras.open(GARDEN);
        // An id with a leading 0 is refused before the password is checked; the add screen stays
        // open, so the fields can be retyped.
        CameraAddActivity add = addByHand(a, "0150002", "车库", "Cam-150002");
        assertTrue(toast("设备ID无效"));
        TestApp.type(add, R.id.input_device_id, "150002");
        TestApp.type(add, R.id.input_contact_pwd, "0Cam");
        TestApp.click(add, R.id.bt_ensure);
        // The rule in the toast is no leading 0 and at most 30 characters, so "0Cam" fails on its
        // first character.
        assertTrue(toast("密码不能以0开头且长度不超过30"));
        TestApp.type(add, R.id.input_contact_pwd, "Cam-150002");
        TestApp.click(add, R.id.bt_ensure);
        assertTrue(toast("添加成功"));
        assertTrue(add.isFinishing());
        // The wait covers both the row appearing and its online state being reported.
        assertTrue(TestApp.waitFor(() -> row(a, "车库") != null && "在线".equals(text(row(a, "车库"), R.id.online_state)), 3000));

        // Adding the same id under another name is refused: the screen stays open and the adapter
        // still holds one row.
        CameraAddActivity again = addByHand(a, "150002", "车库二", "Cam-150002");
        assertTrue(toast("设备已存在"));
        assertFalse(again.isFinishing());
        assertEquals(1, a.adapter.getCount());
    }

    @Test
    public void addFromCamerasOfTheAccountToAnotherDevice() {
        CameraMainActivity garden = cameras.open(GARDEN);
        addOnline(garden, "150005", "阳台", "Cam-150005");
        // The camera added to GARDEN is not in the PLANTS list until it is picked from the
        // account's cameras.
        CameraMainActivity plants = cameras.open(PLANTS);
        assertNull(row(plants, "阳台"));
        TestApp.click(plants, R.id.button_add);
        TestApp.click(plants, R.id.local_add);
        AddLocalCameraActivity local = next(plants, AddLocalCameraActivity.class);
        // the account's cameras are offered; the chosen one joins this device's list
        View offered = TestApp.row(TestApp.laidOut((ListView) local.findViewById(R.id.local_list)), R.id.contact_id, "150005");
        assertEquals("阳台", text(offered, R.id.text_name));
        assertTrue(offered.findViewById(R.id.add).performClick());
        assertTrue(local.isFinishing());
        assertTrue(TestApp.waitFor(() -> row(plants, "阳台") != null, 3000));
    }

    /** The phone is on the WPA2 network HomeNet; the scan also finds these open networks. */
    private void wifi(String... others) {
        // Enables the shadow WifiManager and connects it to HomeNet. The scan returns one open
        // network per argument plus HomeNet itself, whose capabilities carry WPA2-PSK-CCMP.
        WifiManager wifi = (WifiManager) cameras.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        List<ScanResult> found = new ArrayList<>();
        for (String ssid : others) {
            ScanResult net = new ScanResult();
            net.SSID = ssid;
            // "[ESS]" alone carries no security flag, so these networks read as open.
            net.capabilities = "[ESS]";
            found.add(net);
        }
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        found.add(home);
        shadowOf(wifi).setScanResults(found);
    }

    @Test
    public void smartConnectTakesCameraToWifiAndSetsItsFirstPassword() throws Exception {
        wifi();
        // a factory camera (no password yet) waits for the Wi-Fi packet
        P2PHandler.getInstance().addCamera("150006", null, true);
        // Binding to port 0 lets the system choose a free UDP port. The port is then released, so
        // the wait screen and the camera can share that number.
        DatagramSocket free = new DatagramSocket(0);
        CameraConnectWaitActivity.replyPort = free.getLocalPort();
        free.close();
        SmartLinkCamera camera = new SmartLinkCamera("150006", false, CameraConnectWaitActivity.replyPort);
        // The wait screen sends to the camera on localhost at the camera's own port.
        CameraConnectWaitActivity.sendHost = "127.0.0.1";
        CameraConnectWaitActivity.sendPort = camera.getPort();
        // The finally block stops the camera even when an assertion fails.
        try {
            CameraMainActivity a = cameras.open(GARDEN);
            TestApp.click(a, R.id.button_add);
            TestApp.click(a, R.id.radar_add);
            CameraConnectFirstActivity first = next(a, CameraConnectFirstActivity.class);
            TestApp.click(first, R.id.next);
            CameraConnectSecondActivity second = next(first, CameraConnectSecondActivity.class);
            assertEquals("HomeNet", text(second, R.id.tv_ssid));
            TestApp.click(second, R.id.next);
            // Tapping next with an empty Wi-Fi password only shows a toast and stays on the
            // screen.
            assertTrue(toast("请输入无线网络密码"));
            TestApp.type(second, R.id.edit_pwd, "wifi-secret");
            TestApp.click(second, R.id.next);
            CameraConnectWaitActivity wait = next(second, CameraConnectWaitActivity.class);
            // The intent for AddLocalDeviceActivity appears once the camera replies; 8000 ms
            // covers the packet exchange.
            Intent add = TestApp.started(wait, AddLocalDeviceActivity.class, 8000);
            assertEquals("wifi-secret", camera.getPassword());
            assertEquals(7, camera.getSecurityType());
            // The first-password screen is built from that intent, and its name and two matching
            // password fields add the camera to the list.
            AddLocalDeviceActivity init = Robolectric.buildActivity(AddLocalDeviceActivity.class, add).setup().get();
            TestApp.type(init, R.id.input_device_name, "新摄像头");
            TestApp.type(init, R.id.input_device_pwd, "First-150006");
            TestApp.type(init, R.id.input_device_re_pwd, "First-150006");
            TestApp.click(init, R.id.bt_save);
            assertTrue(toast("添加成功"));
            assertTrue(TestApp.waitFor(() -> row(a, "新摄像头") != null, 3000));
        } finally {
            camera.stop();
        }
    }

    @Test
    public void newCameraIsSetUpByItsConfigAppAndAdded() {
        // The scan finds the camera's own access point, whose SSID is handed to the config app.
        wifi("GW_AP_150011");
        PackageInfo configApp = new PackageInfo();
        configApp.packageName = "com.jingli.camera";
        configApp.versionCode = 1;
        // Installing a package with this name gives the app a config app to start after the
        // next_new route.
        shadowOf(cameras.app.getPackageManager()).installPackage(configApp);
        CameraMainActivity a = cameras.open(GARDEN);
        TestApp.click(a, R.id.button_add);
        TestApp.click(a, R.id.radar_add);
        CameraConnectFirstActivity first = next(a, CameraConnectFirstActivity.class);
        TestApp.click(first, R.id.next_new);
        CameraConnectSecondActivity second = next(first, CameraConnectSecondActivity.class);
        TestApp.type(second, R.id.edit_pwd, "wifi-secret");
        TestApp.type(second, R.id.edit_camera_pwd, "New-150011");
        TestApp.click(second, R.id.next);
        CameraConnectNewActivity setup = next(second, CameraConnectNewActivity.class);
        // The config app is started for a result, with the camera SSID and the Wi-Fi password as
        // query parameters of its data URI.
        Intent config = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals("com.jingli.camera", config.getPackage());
        assertEquals("GW_AP_150011", config.getData().getQueryParameter("cameraSSID"));
        assertEquals("wifi-secret", config.getData().getQueryParameter("pwd"));
        // Returning RESULT_OK finishes the setup screen and adds the camera, which is listed by
        // its id because no name was typed.
        shadowOf(setup).receiveResult(config, Activity.RESULT_OK, null);
        assertTrue(setup.isFinishing());
        assertTrue(TestApp.waitFor(() -> row(a, "150011") != null, 3000));
        // Stored passwords go through EntryPassword, so the expected value is built with the same
        // transform, not the plain text.
        assertEquals(P2PHandler.getInstance().EntryPassword("New-150011"),
                ContactStore.getInstance().findContact("150011").contactPassword);
    }

    @Test
    public void editChangesNameAndPassword() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "150007", "后院", "Cam-150007");
        click(a, "后院", R.id.edit);
        CameraModifyActivity edit = next(a, CameraModifyActivity.class);
        assertEquals("150007", text(edit, R.id.contactId));
        TestApp.type(edit, R.id.contactName, "后花园");
        TestApp.type(edit, R.id.contactPwd, "0new");
        TestApp.click(edit, R.id.save);
        // "0new" breaks the leading-0 rule, so the save is refused and the screen keeps its input.
        assertTrue(toast("密码不能以0开头且长度不超过30"));
        TestApp.type(edit, R.id.contactPwd, "New-150007");
        TestApp.click(edit, R.id.save);
        assertTrue(toast("修改成功"));
        assertTrue(TestApp.waitFor(() -> row(a, "后花园") != null, 3000));
        // The change is checked in the DAO under the session key, not only in the list.
        assertEquals(P2PHandler.getInstance().EntryPassword("New-150007"),
                ContactDao.getContact(a, NpcCommon.sessionKey, "150007").contactPassword);
    }

    @Test
    public void weakDevicePasswordIsChangedAfterAWrongOldPasswordIsRefused() {
        CameraMainActivity a = cameras.open(GARDEN);
        // With "1234" as password, the row shows the weak-password mark, and editing opens the
        // password change screen instead of the plain edit screen.
        View row = addOnline(a, "150008", "仓库", "1234");
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_weakpassword).getVisibility());
        click(a, "仓库", R.id.edit);
        ModifyNpcPasswordActivity change = next(a, ModifyNpcPasswordActivity.class);
        assertEquals("设备密码过于简单，请修改密码", text(change, R.id.tv_weak_password));
        TestApp.type(change, R.id.old_pwd, "4321");
        TestApp.type(change, R.id.new_pwd, "Strong-150008");
        TestApp.type(change, R.id.re_new_pwd, "Strong-150008");
        TestApp.click(change, R.id.save);
        assertTrue(toast("原密码错误"));
        // A wrong old password keeps the screen open so it can be retyped.
        assertFalse(change.isFinishing());
        TestApp.type(change, R.id.old_pwd, "1234");
        TestApp.click(change, R.id.save);
        assertTrue(toast("修改成功"));
        assertTrue(change.isFinishing());
        // The mark disappears once the new password is stored.
        assertTrue(TestApp.waitFor(() -> row(a, "仓库").findViewById(R.id.iv_weakpassword).getVisibility() == View.GONE, 3000));
    }

    @Test
    public void firmwareIsOfferedUpdatedAndCancelled() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "150009", "车道", "Cam-150009");
        // The update icon only shows after the version check answers, so the test waits for it.
        assertTrue(TestApp.waitFor(() -> row(a, "车道").findViewById(R.id.img_update).getVisibility() == View.VISIBLE, 3000));

        // an update cancelled half way leaves the old firmware, so a later update still runs
        P2PHandler.replyDelayMs = 300;
        click(a, "车道", R.id.img_update);
        CameraUpdateActivity update = next(a, CameraUpdateActivity.class);
        assertEquals("当前版本为13.0.1,可升级到14.0.2", text(update, R.id.content_text));
        TestApp.click(update, R.id.button1_text);
        assertEquals("取消", text(update, R.id.button1_text));
        TestApp.idle(700);
        TestApp.click(update, R.id.button1_text);
        assertTrue(TestApp.waitFor(update::isFinishing, 2000));
        // The cancelled screen is closed and the loop idled before replies are sped back to 20 ms
        // for the second update.
        Cameras.closeFinished();
        TestApp.idle(2000);
        P2PHandler.replyDelayMs = 20;

        click(a, "车道", R.id.img_update);
        CameraUpdateActivity again = next(a, CameraUpdateActivity.class);
        TestApp.click(again, R.id.button1_text);
        assertTrue(TestApp.waitFor(() -> "升级成功".equals(text(again, R.id.content_text)), 3000));
        // A finished update hides the row's update icon.
        assertTrue(TestApp.waitFor(() -> row(a, "车道").findViewById(R.id.img_update).getVisibility() == View.GONE, 3000));
    }

    @Test
    public void longPressDeletesCameraAfterConfirming() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "150010", "侧门", "Cam-150010");
        assertTrue(row(a, "侧门").performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A long press opens a confirm dialog titled with the camera's name.
        assertEquals("删除 侧门", ((TextView) confirm.findViewById(R.id.title_text)).getText().toString());
        assertTrue(confirm.findViewById(R.id.button1_text).performClick());
        assertTrue(TestApp.waitFor(() -> row(a, "侧门") == null, 3000));
        // Deletion is checked both in the in-memory store and in the DAO.
        assertNull(ContactStore.getInstance().findContact("150010"));
        assertNull(ContactDao.getContact(a, NpcCommon.sessionKey, "150010"));
    }
}
