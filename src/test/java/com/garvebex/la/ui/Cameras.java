package com.garvebex.la.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvebex.la.R;
import com.garvebex.la.camera.AccountLogin;
import com.landalia.global.MainService;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera list of a device, opened and filled as the app does it. */
final class Cameras {
    static final String GARDEN = "70C0FFEE000001";
    static final String PLANTS = "70C0FFEE000002";

    /** The screens built after the list; a finished one is destroyed when the next one opens, as the system does. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<CameraMainActivity> list;
    ServiceController<MainService> p2p;

    Cameras() {
        P2PHandler.replyDelayMs = 20;
        P2PHandler.unreachableDelayMs = 300;
        NpcCommon.sessionKey = null;
        CameraMainActivity.isAddMenuHidden = true;
    }

    void close() {
        List<ActivityController<?>> open = new ArrayList<>(screens);
        screens.clear();
        for (ActivityController<?> c : open) c.pause().stop().destroy();
        if (list != null && list.get().isResumed) list.pause();
        if (list != null) list.stop().destroy();
        if (p2p != null) p2p.destroy();
        list = null;
        p2p = null;
    }

    /** Logs in to the camera account (as the app's service does) and opens the device's camera list. */
    CameraMainActivity open(String deviceId) {
        if (NpcCommon.sessionKey == null) {
            new AccountLogin(app, "13700000015", "cam-pw").login(null);
            assertTrue(TestApp.waitFor(() -> NpcCommon.sessionKey != null, 5000));
        }
        return open(new Intent(app, CameraMainActivity.class).putExtra("deviceId", deviceId));
    }

    /** Opens the camera list with the camera entry's intent and runs the P2P service it starts. */
    CameraMainActivity open(Intent intent) {
        close();
        list = Robolectric.buildActivity(CameraMainActivity.class, intent).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        p2p = Robolectric.buildService(MainService.class, started).create().startCommand(0, 0);
        return list.get();
    }

    /** Adds a camera by hand from the list's add menu; returns the add screen. */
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

    /** A camera on line with this password, added by hand; returns its row once its defence state is in. */
    static View addOnline(CameraMainActivity a, String id, String name, String password) {
        return addOnline(a, id, name, password, 7);
    }

    /** The same for a camera of this kind (2 video phone, 5 door bell, 7 IP camera). */
    static View addOnline(CameraMainActivity a, String id, String name, String password, int type) {
        P2PHandler.getInstance().addCamera(id, password, true);
        P2PHandler.getInstance().setCameraType(id, type);
        assertTrue(addByHand(a, id, name, password).isFinishing());
        assertTrue(TestApp.waitFor(() -> row(a, name) != null && "在线".equals(TestApp.text(row(a, name), R.id.online_state))
                && row(a, name).findViewById(R.id.progress_defence).getVisibility() == View.GONE, 3000));
        return row(a, name);
    }

    /** The list's row showing this camera name (the list laid out anew), or null. */
    static View row(CameraMainActivity a, String name) {
        return TestApp.row(TestApp.laidOut(a.refreshList.getRefreshableView()), R.id.user_name, name);
    }

    /** Clicks a visible view of the camera's row. */
    static void click(CameraMainActivity a, String name, int id) {
        View row = row(a, name);
        assertNotNull(row);
        assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        assertTrue(row.findViewById(id).performClick());
    }

    /** Pulls the list down past the header and lets go. */
    static void pull(CameraMainActivity a) {
        View v = a.refreshList;
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static boolean toast(String text) {
        return TestApp.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
    }

    /** Builds the screen the activity started, which must be of this class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return started(from, cls).get();
    }

    /** Destroys the screens that have finished, as the system does. */
    static void closeFinished() {
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> c = it.next();
            if (c.get().isFinishing()) {
                it.remove();
                c.pause().stop().destroy();
            }
        }
    }

    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
        Intent intent = TestApp.started(from, cls, 3000);
        closeFinished();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c;
    }
}
