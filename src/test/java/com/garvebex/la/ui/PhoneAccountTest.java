/*
 * Robolectric tests of phone accounts: login with a phone number and SMS code, refusal of a wrong
 * code, sign-up in a picked country, and a password reset started from the user centre.
 * SmsCode.codeFor gives the code expected for a country code and phone number, so tests type it
 * without reading a message. requestCode taps the send button and waits for its countdown before
 * any code is typed. Every test starts logged out against the test server, and results are checked
 * through toasts, started screens and LoginHelper.getLoginError.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import app.account.auth.DeviceCommands;
import app.account.auth.LoginHelper;

import com.garvebex.la.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.sms.SmsCode;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone + SMS code login, registration and password reset by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

    @Before
    public void setUp() {
        TestApp.server();
        // Clears any session from an earlier test so each one starts at the login screen.
        TestApp.logOut();
    }

    /** Asks for the SMS code with the screen's button and waits for the countdown it starts. */
    private static void requestCode(Activity screen) {
        TestApp.click(screen, R.id.get_verification);
        TextView button = screen.findViewById(R.id.get_verification);
        // The button shows a countdown starting with 重新发送( once the code is sent.
        assertTrue(TestApp.waitFor(() -> button.getText().toString().startsWith("重新发送("), 5000));
        assertTrue("button stays off while counting down", !button.isClickable());
    }

    private static boolean toast(String text) {
        // Waits up to 15 seconds because the toast comes only after a server round trip.
        return TestApp.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000);
    }

    private static LoginActivity phoneLogin(String phone, String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the login screen from account and password to phone and code.
        login.findViewById(R.id.switch_login_way).performClick();
        assertTrue(login.phoneLayout.isShown());
        TestApp.click(login, R.id.phone_country);
        // The first country in the picker gives +86.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("+86", ((TextView) login.findViewById(R.id.phone_country)).getText().toString());
        TestApp.type(login, R.id.login_phone, phone);
        requestCode(login);
        // A null code means the correct one for +86 and this phone.
        TestApp.type(login, R.id.login_verification, code == null ? SmsCode.codeFor("86", phone) : code);
        TestApp.click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void phoneAndSmsCodeReachMain() {
        LoginActivity login = phoneLogin("13800138000", null);
        TestApp.started(login, MainActivity.class, 15000);
        // A phone login saves the phone number under the email key of the user preferences.
        assertEquals("13800138000", login.getSharedPreferences("user", 0).getString("email", null));
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        String good = SmsCode.codeFor("86", "13800138000");
        // Adds one and wraps at 10000, so the wrong code always differs from a 4-digit good code;
        // 0412 gives 0413 and 9999 gives 0000.
        String wrong = String.format("%04d", (Integer.parseInt(good) + 1) % 10000);
        LoginActivity login = phoneLogin("13800138000", wrong);
        assertTrue(toast("验证码错误"));
        // A refused code starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpRegistersPhoneOfPickedCountry() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.click(login, R.id.sign_up);
        Intent intent = TestApp.nextStarted(login, 2000);
        // Command 1 opens the account screen for sign-up; the reset test below gets command 2.
        assertEquals(1, intent.getIntExtra("command", 0));
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class, intent).setup().get();
        assertEquals("注册", ((TextView) account.findViewById(R.id.tv_top_title)).getText().toString());
        TestApp.click(account, R.id.country);
        // The second country in the picker sets country code 852.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("852", account.countryCode);
        // 61 plus six digits of the clock, zero-padded, so each run tries a new number; 4521 gives
        // 61004521.
        String phone = "61" + String.format("%06d", System.nanoTime() % 1000000);
        TestApp.type(account, R.id.phone_edit, phone);
        requestCode(account);
        TestApp.type(account, R.id.verify_edit, SmsCode.codeFor("852", phone));
        TestApp.type(account, R.id.password_edit, "grow88");
        TestApp.click(account, R.id.user_button);
        assertTrue(toast("注册成功，请返回登录界面进行登录"));
        // A null login error means the new phone and password are accepted.
        assertNull(LoginHelper.create().getLoginError(phone, "grow88"));
    }

    @Test
    public void resetBySmsFromUserCentreSetsNewPasswordAndCloses() {
        // 137 plus eight digits of the clock gives an 11-digit number new to each run.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        MainActivity main = TestApp.loginToMain("test", "123456");
        // Registers the number with password old111 directly; null means no error.
        assertNull(DeviceCommands.getInstance().registerPhone("86", phone, SmsCode.codeFor("86", phone), "old111"));
        TestApp.click(main, R.id.setting);
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.fl_change_password) != null, 5000));
        TestApp.click(main, R.id.fl_change_password);
        Intent intent = TestApp.nextStarted(main, UserAccountActivity.class, 2000);
        assertEquals(2, intent.getIntExtra("command", 0));
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class, intent).setup().get();
        assertEquals("修改密码", ((TextView) account.findViewById(R.id.tv_top_title)).getText().toString());
        TestApp.type(account, R.id.phone_edit, phone);
        requestCode(account);
        TestApp.type(account, R.id.verify_edit, SmsCode.codeFor("86", phone));
        TestApp.type(account, R.id.password_edit, "new222");
        TestApp.click(account, R.id.user_button);
        assertTrue(toast("修改成功，下次请使用新密码登录"));
        // After a successful reset the account screen closes itself.
        assertTrue(TestApp.waitFor(account::isFinishing, 5000));
        // The old password is refused with the usual wrong-login message and the new one works.
        assertEquals("用户名或密码错误", LoginHelper.create().getLoginError(phone, "old111"));
        assertNull(LoginHelper.create().getLoginError(phone, "new222"));
    }
}
