/*
 * Follows the app from its splash screen through login to the main screen, checking a successful
 * login, a rejected password and an empty account field. Before each test, setUp makes sure the
 * test server is in place, ends any session left by an earlier test and sets
 * InputValidator.required to false, so every test starts logged out.
 */
package com.garvebex.la.ui;

import android.content.Intent;

import app.util.InputValidator;

import com.garvebex.app.net.AppSessionFactory;
import com.garvebex.la.R;
import com.garvebex.la.service.NotificationService;
import com.garvebex.la.ui.device.DeviceListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, account login, the main screen with its device list, and the background service. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void setUp() {
        TestApp.server();
        AppSessionFactory.getInstance().logOut();
        InputValidator.required = false;
    }

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Nothing is started at once; the login screen follows after a delay that TestApp.started
        // waits out.
        assertNull(shadowOf(load).getNextStartedActivity());
        TestApp.started(load, LoginActivity.class, 5000);
        assertTrue(load.isFinishing());
    }

    @Test
    public void goodAccountReachesMainWithDeviceListAndService() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        // The device list fragment may be attached after the main screen is up, so it is polled.
        assertTrue(TestApp.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof DeviceListFragment, 5000));
        // Logging in also starts the notification service, which shows up through the application
        // shadow.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsLoginHelperTextAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.type(login, R.id.login_email, "test");
        TestApp.type(login, R.id.login_pwd, "wrong-pw");
        TestApp.click(login, R.id.login_btn);
        // The rejection comes back from the server as a toast, and the login screen stays,
        // starting nothing.
        assertTrue(TestApp.waitFor(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyAccountIsCheckedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.type(login, R.id.login_pwd, "123456");
        TestApp.click(login, R.id.login_btn);
        TestApp.idle(300);
        assertEquals(login.getString(R.string.username_password_notnull), ShadowToast.getTextOfLatestToast());
        // Polling for a full second shows that no screen follows the local check.
        assertFalse(TestApp.waitFor(() -> shadowOf(login).getNextStartedActivity() != null, 1000));
    }
}
