package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppConstants;
import app.util.InputValidator;

import com.garvebex.app.net.AppSessionFactory;
import com.garvebex.la.R;
import com.garvebex.la.ui.LoginActivity;
import com.garvebex.la.ui.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in cloud server on loopback (once per sandbox), points the app at it, and drives the app. */
public final class TestApp {
    private static CloudServer server;

    private TestApp() {
    }

    /** The running stand-in server; the app's session from an earlier test is closed so each test logs in anew. */
    public static synchronized CloudServer server() {
        if (server == null) {
            System.setProperty("standin.gapMs", "20");
            try {
                server = CloudServer.start(0, 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AppConstants.host = "127.0.0.1";
        AppConstants.port = server.getPort();
        AppConstants.httpPort = server.getHttpPort();
        return server;
    }

    /** Runs the main looper and waits (up to ms) until the condition holds; worker threads answer meanwhile. */
    public static boolean waitFor(Callable<Boolean> condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            while (true) {
                // the main looper's clock moves on with the time waited, so delayed posts fall due
                ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
                if (Boolean.TRUE.equals(condition.call())) return true;
                if (System.currentTimeMillis() > end) return false;
                Thread.sleep(30);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for ms while background work goes on. */
    public static void idle(long ms) {
        waitFor(() -> false, ms);
    }

    /** Waits until the activity starts another screen, and returns its intent. */
    public static Intent nextStarted(Activity activity, long ms) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /** Waits until the activity starts another screen, which must be of this class (nothing else started first). */
    public static Intent started(Activity from, Class<?> screen, long ms) {
        Intent next = nextStarted(from, ms);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Logs the app out as its logout does (InputValidator.required set meanwhile) and waits until the old
     * session's receiver and heartbeat threads have ended: else they would open or drop the next session.
     */
    public static void logOut() {
        java.util.List<Thread> old = new java.util.ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("AppReceiver") || t.getName().startsWith("AppDaemon")) old.add(t);
        }
        InputValidator.required = true;
        AppSessionFactory.getInstance().logOut();
        waitFor(() -> old.stream().noneMatch(Thread::isAlive), 5000);
        InputValidator.required = false;
    }

    /**
     * Waits until the activity starts a screen of this class, which must come, and returns its intent; unlike started,
     * it passes over what the activity started before it (e.g. permission requests).
     */
    public static Intent nextStarted(Activity activity, Class<?> screen, long ms) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            while ((next[0] = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName())) return true;
            }
            return false;
        }, ms);
        assertNotNull(screen.getSimpleName() + " not started", next[0]);
        return next[0];
    }

    /** The device as the stand-in server holds it. */
    public static JsonObject device(String id) {
        return new JsonParser().parse(server().deviceJson(id)).getAsJsonObject();
    }

    /** The row of the list whose view of this id shows the text, or null. */
    public static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(id);
            if (t instanceof TextView && text.contentEquals(((TextView) t).getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Lays the view out anew on a 480×1600 screen, so that the rows bound since the last pass are in it. */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    /** The device's row in the main screen's device list; the group 我的设备 is opened first when the device is not shown. */
    public static View deviceRow(Activity main, String name) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_device_list);
        View[] row = new View[1];
        if (!waitFor(() -> (row[0] = row(laidOut(list), R.id.tv_name_meter, name)) != null, 500)) {
            assertTrue(waitFor(() -> (row[0] = row(laidOut(list), R.id.tv_group_name, "我的设备")) != null, 10000));
            assertTrue(row[0].findViewById(R.id.group_item).performClick());
            assertTrue(waitFor(() -> (row[0] = row(laidOut(list), R.id.tv_name_meter, name)) != null, 10000));
        }
        return row[0];
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
    }

    /** Types the text into the input dialog on screen and presses its OK button; returns the dialog. */
    public static Dialog typeInDialog(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_text)).setText(text);
        assertTrue(input.findViewById(R.id.button1_text).performClick());
        return input;
    }

    /** Pulls a SwipeRefreshLayout down: runs the listener the screen gave it, as the gesture does when its animation ends. */
    public static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            layout.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Mounts external storage at the folder AppConstants.rootDir was fixed to when it loaded, as on a device. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.rootDir).getParentFile().toPath());
    }

    /** Logs in with the account and password on the login screen and opens the main screen it starts. */
    public static MainActivity loginToMain(String account, String password) {
        server();
        logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, account);
        type(login, R.id.login_pwd, password);
        click(login, R.id.login_btn);
        return Robolectric.buildActivity(MainActivity.class, started(login, MainActivity.class, 15000)).setup().get();
    }
}
