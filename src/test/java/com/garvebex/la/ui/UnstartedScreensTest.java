package com.garvebex.la.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.Spinner;

import app.account.auth.DeviceCommands;
import app.account.auth.LoginHelper;

import com.garvebex.la.R;
import com.garvebex.la.config.DeviceConfigurer;
import com.garvebex.la.service.NotificationService;
import com.landalia.global.AccountStore;
import com.p2p.core.network.NetManager;

import core.account.model.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.apdevice.ApDevice;
import standin.sms.SmsCode;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app starts (device Wi-Fi setup, language, change password), started as the host would. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    private ApDevice apDevice;
    /**
     * Set only by cameraAccountOf; it stays null in tests that never start the service, which
     * tearDown allows for.
     */
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        TestApp.logOut();
        // a spinner tells its listener of a new selection only, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        apDevice = new ApDevice(0);
        DeviceConfigurer.deviceHost = "127.0.0.1";
        DeviceConfigurer.devicePort = apDevice.getPort();
    }

    @After
    public void tearDown() throws Exception {
        apDevice.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
        if (service != null) service.destroy();
    }

    /** A phone account of this test's own (registered through the app's command), logged in on the login screen. */
    private static MainActivity ownAccountInMain(String phone, String password) {
        // The array carries the registration's answer out of the thread: "-" means no answer yet,
        // and null, as asserted after the wait, means it succeeded.
        String[] error = {"-"};
        // SmsCode supplies the verification code for this country code and number.
        new Thread(() -> error[0] = DeviceCommands.getInstance().registerPhone("86", phone,
                SmsCode.codeFor("86", phone), password)).start();
        assertTrue(TestApp.waitFor(() -> !"-".equals(error[0]), 15000));
        assertNull(error[0]);
        return TestApp.loginToMain(phone, password);
    }

    private static String newPhone() {
        // Makes a new number on each call from the last eight digits of nanoTime, zero-padded:
        // 123456789012 gives 56789012 and so 13656789012.
        return "136" + String.format("%08d", System.nanoTime() % 100000000);
    }

    private static ScanResult network(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = -60;
        return result;
    }

    private static ConfigActivity configScreenSeeing(ScanResult... networks) {
        WifiManager wifi = (WifiManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> list = new ArrayList<>();
        for (ScanResult n : networks) list.add(n);
        // The scan results are placed on the WifiManager shadow before the screen is built, and
        // the screen then idles for 200 ms.
        shadowOf(wifi).setScanResults(list);
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        TestApp.idle(200);
        return config;
    }

    @Test
    public void wifiSetupSendsHomeNetworkToDeviceAndAddsIt() {
        String phone = newPhone();
        ownAccountInMain(phone, "pw1234");
        ConfigActivity config = configScreenSeeing(network("家里的网", "a0:b1:c2:d3:e4:f5"),
                network("ZhongKong", "c0:ff:ee:a1:b2:c3"));
        Spinner networks = config.findViewById(R.id.et_wifi);
        // Only one of the two scanned networks reaches the spinner, so the save below uses 家里的网.
        assertEquals(1, networks.getCount());
        TestApp.type(config, R.id.et_plug_name, "阳台补光灯");
        TestApp.type(config, R.id.et_wifi_password, "home-8888");
        TestApp.click(config, R.id.tv_save);
        // The screen finishes once the device exchange is done; up to 20 s are allowed.
        assertTrue(TestApp.waitFor(config::isFinishing, 20000));
        // The device recorded what the screen sent: network, password and plug name.
        assertEquals("家里的网", apDevice.getSsid());
        assertEquals("home-8888", apDevice.getPassword());
        assertEquals("阳台补光灯", apDevice.getName());
        // The new device now appears on the server under the typed name.
        assertTrue(TestApp.server().deviceJson("70C0FFEEA1B2C3").contains("阳台补光灯"));
    }

    @Test
    public void wifiSetupWithNoNetworkIsRefused() {
        ConfigActivity config = configScreenSeeing();
        TestApp.type(config, R.id.et_plug_name, "阳台补光灯");
        TestApp.click(config, R.id.tv_save);
        // With no network the save is refused at once with a toast, and the device never receives
        // a network.
        assertEquals(config.getString(R.string.incomplete_information), ShadowToast.getTextOfLatestToast());
        TestApp.idle(300);
        assertFalse(config.isFinishing());
        assertNull(apDevice.getSsid());
    }

    @Test
    public void languagePickSwitchesLocaleAndReturnsToMain() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        TestApp.click(language, R.id.language_en);
        Intent main = TestApp.started(language, MainActivity.class, 1000);
        // Each pick reopens the main screen with FLAG_ACTIVITY_CLEAR_TOP and changes the locale of
        // the language screen's own resources.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Configuration config = language.getResources().getConfiguration();
        assertEquals(Locale.ENGLISH, config.locale);
        assertTrue(language.findViewById(R.id.language_en).isSelected());
        assertEquals("History", mainTab(main, R.id.history));
        TestApp.click(language, R.id.language_tw);
        assertEquals(Locale.TRADITIONAL_CHINESE, language.getResources().getConfiguration().locale);
        // Only the chosen language is marked as selected.
        assertFalse(language.findViewById(R.id.language_en).isSelected());
        assertEquals("歷史", mainTab(TestApp.started(language, MainActivity.class, 1000), R.id.history));
        TestApp.click(language, R.id.language_zh);
        assertEquals(Locale.SIMPLIFIED_CHINESE, language.getResources().getConfiguration().locale);
        assertEquals("历史", mainTab(TestApp.started(language, MainActivity.class, 1000), R.id.history));
    }

    /** The tab's text on the main screen that the language screen reopened with this intent. */
    private static String mainTab(Intent started, int tab) {
        // A main screen built from the started intent shows its tab in the newly chosen language.
        return TestApp.text(Robolectric.buildActivity(MainActivity.class, started).setup().get(), tab);
    }

    /** Logs in an own account and runs the app's service, which logs the camera account in. */
    private AccountInfo cameraAccountOf(MainActivity main, String phone) {
        // Builds the service from the intent the main screen started at login and runs its start
        // command.
        service = Robolectric.buildService(NotificationService.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 0);
        AccountInfo[] account = new AccountInfo[1];
        // The assignment inside the condition keeps the last account read; the wait ends when that
        // account's email is the phone number at 139.com.
        assertTrue(TestApp.waitFor(() -> (account[0] = AccountStore.getInstance().getAccount(main)) != null
                && (phone + "@139.com").equals(account[0].email), 10000));
        return account[0];
    }

    @Test
    public void changePasswordChangesAccountAndCameraPasswords() {
        // The camera account is registered with the user name as password (camera/RegisterTask), so
        // it follows the app password when that was the same.
        String phone = newPhone();
        MainActivity main = ownAccountInMain(phone, phone);
        cameraAccountOf(main, phone);
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        TestApp.type(change, R.id.cet_old_pawd, phone);
        TestApp.type(change, R.id.cet_new_pawd, "new5678");
        TestApp.type(change, R.id.cet_again_pawd, "new5678");
        TestApp.click(change, R.id.tv_save_change_password);
        assertTrue(TestApp.waitFor(() -> change.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue(change.isFinishing());
        // An error_code of "0" from the camera login means the new password was accepted there
        // too.
        assertEquals("0", NetManager.getInstance(change).login(phone + "@139.com", "new5678").optString("error_code"));
        // No login error means the app account accepts the new password.
        assertNull(LoginHelper.create().getLoginError(phone, "new5678"));
    }

    @Test
    public void changePasswordRefusesEmptyAndDifferingPasswords() {
        String phone = newPhone();
        MainActivity main = ownAccountInMain(phone, "old4321");
        cameraAccountOf(main, phone);
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        TestApp.type(change, R.id.cet_old_pawd, "old4321");
        TestApp.click(change, R.id.tv_save_change_password);
        // With only the old password filled, the save stops at the empty-field toast.
        assertEquals(change.getString(R.string.three_null), ShadowToast.getTextOfLatestToast());

        TestApp.click(change, R.id.cet_new_pawd);
        TestApp.click(change, R.id.cet_again_pawd);
        TestApp.type(change, R.id.cet_new_pawd, "new5678");
        TestApp.type(change, R.id.cet_again_pawd, "new5679");
        // The mismatch is reported while typing, before save is pressed.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        TestApp.click(change, R.id.tv_save_change_password);
        // Saving anyway fails with a toast, and the screen stays open.
        assertTrue(TestApp.waitFor(() -> change.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(change.isFinishing());
        // The old password still logs in.
        assertNull(LoginHelper.create().getLoginError(phone, "old4321"));
    }
}
