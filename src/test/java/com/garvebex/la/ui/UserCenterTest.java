/*
 * Covers the user centre tab of the main screen and the screens it opens: profile editing, app
 * update and the help page, as well as the tone switch, cache clearing and log out. openTab taps
 * the tab and waits until its log out button shows; userCentre logs in as test first. glideModel
 * reads which model Glide was asked to load into an image view. started picks out the next started
 * intent with a given action and drops any intents before it. Tests that start the notification
 * service or change AppConstants.httpPort undo that in finally blocks.
 */
package com.garvebex.la.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import app.account.auth.CommonUtils;
import app.ble.gatt.DeviceListManager;
import app.util.AppConstants;
import app.util.InputValidator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.R;
import com.garvebex.la.service.NotificationService;
import com.p2p.core.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestApp.text;

/** The user centre tab, profile editing, tone, cache, log out, app update and web pages. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static MainActivity openTab(MainActivity main) {
        TestApp.click(main, R.id.setting);
        // The tab's views appear after the click, and a shown log out button means the tab is on
        // screen.
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.logout_btn) != null
                && main.findViewById(R.id.logout_btn).isShown(), 5000));
        return main;
    }

    private static MainActivity userCentre() {
        return openTab(TestApp.loginToMain("test", "123456"));
    }

    /** What the screen asked Glide to show in the image view. */
    private static Object glideModel(Activity activity, int id) {
        // A new target on the same view reads the request Glide keeps on that view; the request's
        // private model field holds the source Glide was asked to load.
        Object request = new DrawableImageViewTarget((ImageView) activity.findViewById(id)).getRequest();
        // Null when nothing was requested for the view.
        return request == null ? null : ReflectionHelpers.getField(request, "model");
    }

    /** The next intent started with this action (what the activity started before it is passed over). */
    static Intent started(Activity activity, String action, long ms) {
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            // Intents with other actions are consumed and dropped while the polling goes on.
            if (i != null && action.equals(i.getAction())) next[0] = i;
            return next[0] != null;
        }, ms);
        // The failure message names the action that never came.
        assertNotNull("not started: " + action, next[0]);
        return next[0];
    }

    private static EditUserInfo openEditUserInfo(MainActivity main, Intent[] request) {
        TestApp.click(main, R.id.iv_user_head_sculpture);
        // Kept in the array so the caller can answer this exact request with receiveResult.
        request[0] = TestApp.nextStarted(main, EditUserInfo.class, 3000);
        return Robolectric.buildActivity(EditUserInfo.class, request[0]).setup().get();
    }

    private static Dialog typeNickname(EditUserInfo edit, String nickname) {
        TestApp.click(edit, R.id.fl_edit_nickname);
        // Returns the input dialog so the caller can see whether the nickname closed it.
        return TestApp.typeInDialog(nickname);
    }

    @Test
    public void tabShowsMaskedAccountNicknameAndAvatar() {
        MainActivity main = TestApp.loginToMain("13800138000", "123456");
        // The avatar is a 200 by 200 bitmap saved under the MD5 of the account name; the tab is
        // expected to load this saved path.
        String avatar = CommonUtils.saveBitmap(new MD5().getMD5ofStr("13800138000"),
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        DeviceListManager.getInstance().cacheHeaderUrl("nickname", "小绿");
        openTab(main);
        // Only the first three and last four digits show: 13800138000 becomes 138***8000.
        assertEquals("账号：138***8000", text(main, R.id.tv_account));
        assertEquals("小绿", text(main, R.id.tv_nickname));
        assertEquals(avatar, glideModel(main, R.id.iv_user_head_sculpture));
    }

    @Test
    public void editProfileSetsNicknameAndCroppedAvatarAndReturnsThemToTab() {
        MainActivity main = userCentre();
        Intent[] request = new Intent[1];
        EditUserInfo edit = openEditUserInfo(main, request);
        // The time-based suffix gives each run a different nickname.
        String nickname = "绿手指" + System.nanoTime() % 1000;
        // A valid nickname closes the input dialog.
        assertFalse(typeNickname(edit, nickname).isShowing());
        assertEquals(nickname, text(edit, R.id.tv_nickname_view));

        TestApp.mountStorage();
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestApp.click(edit, R.id.fl_edit_user_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo goes to a content URI under the app's own authority.
        assertEquals("com.garvebex.la.qiqilcy", ((Uri) capture.intent.getParcelableExtra("output")).getAuthority());
        // The camera answers with no data, since the photo is expected at the output URI.
        shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Cropping starts on that same URI and asks for an output 200 pixels across.
        assertEquals(capture.intent.getParcelableExtra("output"), crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in its data extra.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        TestApp.click(edit, R.id.iv_top_back);
        assertTrue(edit.isFinishing());
        // Going back returns the nickname and the saved avatar path, and that path must hold a
        // written file.
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(nickname, result.getStringExtra("nickname"));
        String avatar = result.getStringExtra("url");
        assertTrue(new File(avatar).length() > 0);
        // The main screen gets the result by hand and shows both on the tab.
        shadowOf(main).receiveResult(request[0], Activity.RESULT_OK, result);
        assertEquals(nickname, text(main, R.id.tv_nickname));
        assertEquals(avatar, glideModel(main, R.id.iv_user_head_sculpture));
    }

    @Test
    public void emptyNicknameIsRefused() {
        EditUserInfo edit = openEditUserInfo(userCentre(), new Intent[1]);
        String before = text(edit, R.id.tv_nickname_view);
        // A nickname of spaces only counts as empty.
        Dialog input = typeNickname(edit, "  ");
        TestApp.idle(100);
        assertEquals(edit.getString(R.string.invalid_nickname), ShadowToast.getTextOfLatestToast());
        // The dialog stays open, and the old nickname stays on screen.
        assertTrue(input.isShowing());
        assertEquals(before, text(edit, R.id.tv_nickname_view));
    }

    @Test
    public void warningToneAndClearCache() throws IOException {
        MainActivity main = userCentre();
        CheckedTextView tone = (CheckedTextView) main.findViewById(R.id.ctv_warning_tone);
        SharedPreferences prefs = main.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Starts from whatever state earlier runs left; the second click below restores it.
        boolean was = tone.isChecked();
        tone.performClick();
        assertEquals(!was, tone.isChecked());
        // The default is the old value, so a missing key fails the check; the same click also
        // flips InputValidator.allowChinese.
        assertEquals(!was, prefs.getBoolean("music", was));
        assertEquals(!was, InputValidator.allowChinese);
        tone.performClick();
        assertEquals(was, prefs.getBoolean("music", !was));

        Glide.tearDown(); // Glide keeps the cache folder of the first test's application
        // A file placed in Glide's disk cache folder shows whether clearing removes it.
        File cached = new File(main.getCacheDir(), "image_manager_disk_cache/stale.0");
        // Both calls must return true: the folder must be new and the file must be created.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        TestApp.click(main, R.id.fl_app_clear);
        TestApp.idle(100);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // The file may be removed after the toast, so its removal is polled for up to 5 s.
        assertTrue(TestApp.waitFor(() -> !cached.exists(), 5000));
    }

    @Test
    public void logoutOpensLoginStopsServiceAndClosesSession() {
        MainActivity main = userCentre();
        TestApp.click(main, R.id.logout_btn);
        // Log out opens the login screen, finishes the main screen and stops the notification
        // service.
        TestApp.nextStarted(main, LoginActivity.class, 3000);
        assertTrue(main.isFinishing());
        assertEquals(NotificationService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The session closes shortly after, so it is polled.
        assertTrue(TestApp.waitFor(() -> !SessionConfig.getInstance().isLoggedIn(), 5000));
    }

    @Test
    public void newVersionIsMarkedAndDownloadedApkGoesToInstaller() {
        InputValidator.strictMode = false;
        MainActivity main = TestApp.loginToMain("test", "123456");
        main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().remove("name").commit();
        // The service started at login is run here; its check finds a newer version and shows the
        // new version mark within 10 s.
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 0);
        try {
            assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.new_version).getVisibility() == View.VISIBLE, 10000));
            openTab(main);
            // The version row's icon switches to the update-enabled drawable.
            assertEquals(R.drawable.app_update_enable, glideModel(main, R.id.iv_version_view));
            TestApp.click(main, R.id.fl_app_update);
            VersionCodeActivity version = Robolectric.buildActivity(VersionCodeActivity.class,
                    TestApp.nextStarted(main, VersionCodeActivity.class, 3000)).setup().get();
            // The version screen names 3.0.3 as the latest.
            assertTrue(text(version, R.id.latest_version).contains("3.0.3"));
            TestApp.mountStorage();
            shadowOf(version.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            TestApp.click(version, R.id.update);
            assertTrue(version.downloadDialog.isShowing());
            // Once the download ends, the package goes to the installer as an ACTION_VIEW intent
            // with the APK type; the file is written and progress stands at 100.
            Intent install = started(version, Intent.ACTION_VIEW, 10000);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(version.apkFile.length() > 0);
            assertEquals(100, version.downloadProgress.getProgress());
        } finally {
            // Destroyed even when an assertion fails, so no running service is left behind.
            service.destroy();
        }
    }

    @Test
    public void failedDownloadIsReported() throws IOException {
        MainActivity main = userCentre();
        main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().remove("name").commit();
        TestApp.click(main, R.id.fl_app_update);
        VersionCodeActivity version = Robolectric.buildActivity(VersionCodeActivity.class,
                TestApp.nextStarted(main, VersionCodeActivity.class, 3000)).setup().get();
        TestApp.mountStorage();
        shadowOf(version.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The real port is restored in finally.
        int port = AppConstants.httpPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the download cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConstants.httpPort = closed.getLocalPort();
        }
        try {
            TestApp.click(version, R.id.update);
            // already the latest version: asked whether to download again
            ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick();
            assertTrue(TestApp.waitFor(() -> "更新失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000));
            // After the failure the dialog is gone and the update button can be tapped again.
            assertFalse(version.downloadDialog.isShowing());
            assertTrue(version.updateButton.isClickable());
        } finally {
            AppConstants.httpPort = port;
        }
    }

    @Test
    public void helpPageLoadsWithReloadBrowserAndWeChatNotInstalled() {
        MainActivity main = userCentre();
        TestApp.click(main, R.id.fl_help);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                TestApp.nextStarted(main, WebViewActivity.class, 3000)).setup().get();
        // The web view is created after setup, so it is waited for.
        assertTrue(TestApp.waitFor(() -> web.webView != null, 2000));
        assertEquals("http://www.vendor.example/problems.html", web.webView.getUrl());
        View overlay = web.findViewById(R.id.ll_dialog_view);
        // The details button opens an overlay of actions.
        TestApp.click(web, R.id.iv_top_details);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TestApp.click(web, R.id.tv_web_dialog_send);
        TestApp.idle(100);
        // With no app to send to installed, sending only shows a toast and leaves the overlay
        // open.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TestApp.click(web, R.id.tv_web_dialog_reload);
        // Reload closes the overlay.
        assertEquals(View.GONE, overlay.getVisibility());
        TestApp.click(web, R.id.iv_top_details);
        TestApp.click(web, R.id.tv_web_dialog_open);
        TestApp.idle(100);
        // Opening the page in a browser, with none installed, is refused the same way.
        assertEquals("请先安装浏览器", ShadowToast.getTextOfLatestToast());
    }
}
