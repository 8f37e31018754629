package com.garvebex.la.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvebex.la.R;
import com.garvebex.la.camera.AccountLogin;
import com.garvebex.la.service.NotificationService;
import com.landalia.global.AccountStore;
import com.landalia.global.MainService;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: the camera list of a device, adding, editing, firmware, deleting; the camera account. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
    static final String GARDEN = "70C0FFEE000001";

    private Application app;
    private ActivityController<CameraMainActivity> list;
    private ServiceController<MainService> p2p;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        P2PHandler.replyDelayMs = 20;
        P2PHandler.unreachableDelayMs = 300;
        NpcCommon.sessionKey = null;
    }

    @After
    public void tearDown() {
        if (list != null) list.pause().stop().destroy();
        if (p2p != null) p2p.destroy();
        if (service != null) service.destroy();
    }

    /** Logs in to the camera account and opens the device's camera list, with the service it starts. */
    CameraMainActivity openList(String deviceId) {
        new AccountLogin(app, "13700000015", "cam-pw").login(null);
        assertTrue(TestApp.waitFor(() -> NpcCommon.sessionKey != null, 5000));
        return open(new Intent(app, CameraMainActivity.class).putExtra("deviceId", deviceId));
    }

    CameraMainActivity open(Intent intent) {
        list = Robolectric.buildActivity(CameraMainActivity.class, intent).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        p2p = Robolectric.buildService(MainService.class, started).create().startCommand(0, 0);
        return list.get();
    }

    static View row(CameraMainActivity a, String name) {
        ListView lv = a.refreshList.getRefreshableView();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 1600);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView v = (TextView) lv.getChildAt(i).findViewById(R.id.user_name);
            if (v != null && name.contentEquals(v.getText())) return lv.getChildAt(i);
        }
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean toast(String text) {
        return TestApp.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = TestApp.nextStarted(from, 3000);
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Adds a camera through the list's add menu, by hand. */
    static CameraAddActivity addByHand(CameraMainActivity a, String id, String name, String password) {
        TestApp.click(a, R.id.button_add);
        TestApp.click(a, R.id.manually_add);
        CameraAddActivity add = next(a, CameraAddActivity.class);
        TestApp.type(add, R.id.input_device_id, id);
        TestApp.type(add, R.id.input_contact_name, name);
        TestApp.type(add, R.id.input_contact_pwd, password);
        TestApp.click(add, R.id.bt_ensure);
        return add;
    }

    @Test
    public void serviceLogsInCameraAccountAndDeviceScreenOpensItsCameraList() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        service = Robolectric.buildService(NotificationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 0);
        assertTrue(TestApp.waitFor(() -> NpcCommon.sessionKey != null, 8000));
        assertEquals(NpcCommon.sessionKey, AccountStore.getInstance().getAccount(app).contactId);

        RecyclerView devices = (RecyclerView) main.findViewById(R.id.rv_device_list);
        View[] row = new View[1];
        if (!TestApp.waitFor(() -> (row[0] = deviceRow(devices, R.id.tv_name_meter, "阳台花园")) != null, 500)) {
            assertTrue(TestApp.waitFor(() -> (row[0] = deviceRow(devices, R.id.tv_group_name, "我的设备")) != null, 10000));
            assertTrue(row[0].findViewById(R.id.group_item).performClick());
            assertTrue(TestApp.waitFor(() -> (row[0] = deviceRow(devices, R.id.tv_name_meter, "阳台花园")) != null, 10000));
        }
        assertTrue(row[0].findViewById(R.id.btn_power_meter).performClick());
        DeviceDetailsActivity details = next(main, DeviceDetailsActivity.class);
        TestApp.click(details, R.id.ctv_device_monitor);
        TestApp.click(details, R.id.iv_camera_view);
        Intent intent = TestApp.nextStarted(details, 3000);
        assertEquals(GARDEN, intent.getStringExtra("deviceId"));

        // a camera still off line is added; once it is on line, the account's P2P service finds it so
        P2PHandler.getInstance().addCamera("150001", "Cam-150001", false);
        CameraMainActivity a = open(intent);
        // (the service is started again below, as the screen does when it opens)
        addByHand(a, "150001", "门口", "Cam-150001");
        assertTrue(TestApp.waitFor(() -> row(a, "门口") != null
                && "离线".equals(text(row(a, "门口"), R.id.online_state)), 3000));
        P2PHandler.getInstance().addCamera("150001", "Cam-150001", true);
        p2p.startCommand(0, 0);
        assertTrue(TestApp.waitFor(() -> "在线".equals(text(row(a, "门口"), R.id.online_state)), 3000));
    }

    static View deviceRow(RecyclerView list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = (TextView) list.getChildAt(i).findViewById(id);
            if (v != null && text.contentEquals(v.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void addByHandRefusesBadIdPasswordAndCameraAlreadyInList() {
        P2PHandler.getInstance().addCamera("150002", "Cam-150002", true);
        CameraMainActivity a = openList(GARDEN);
        CameraAddActivity add = addByHand(a, "0150002", "车库", "Cam-150002");
        assertTrue(toast("设备ID无效"));
        TestApp.type(add, R.id.input_device_id, "1500020000");
        TestApp.click(add, R.id.bt_ensure);
        assertTrue(toast("设备ID无效"));
        TestApp.type(add, R.id.input_device_id, "150002");
        TestApp.type(add, R.id.input_contact_pwd, "0Cam");
        TestApp.click(add, R.id.bt_ensure);
        assertTrue(toast("密码不能以0开头且长度不超过30"));
        TestApp.type(add, R.id.input_contact_pwd, "Cam-150002");
        TestApp.click(add, R.id.bt_ensure);
        assertTrue(toast("添加成功"));
        assertTrue(add.isFinishing());
        assertTrue(TestApp.waitFor(() -> row(a, "车库") != null
                && "在线".equals(text(row(a, "车库"), R.id.online_state)), 3000));

        CameraAddActivity again = addByHand(a, "150002", "车库二", "Cam-150002");
        assertTrue(toast("设备已存在"));
        assertTrue(!again.isFinishing());
    }
}
