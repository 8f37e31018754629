package com.garvebex.la.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppConstants;
import app.util.InputValidator;

import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.R;
import com.garvebex.la.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the user centre tab, profile editing, tone, cache, log out, app update and web pages. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static MainActivity userCentre(String account) {
        MainActivity main = TestApp.loginToMain(account, "123456");
        TestApp.click(main, R.id.setting);
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.logout_btn) != null
                && main.findViewById(R.id.logout_btn).isShown(), 5000));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static EditUserInfo openEditUserInfo(MainActivity main, Intent[] request) {
        TestApp.click(main, R.id.iv_user_head_sculpture);
        request[0] = TestApp.nextStarted(main, 2000);
        assertEquals(EditUserInfo.class.getName(), request[0].getComponent().getClassName());
        return Robolectric.buildActivity(EditUserInfo.class, request[0]).setup().get();
    }

    @Test
    public void tabShowsMaskedAccountNicknameAndAvatar() {
        MainActivity main = userCentre("13800138000");
        assertEquals("账号：138***8000", text(main, R.id.tv_account));
        assertNotNull(((ImageView) main.findViewById(R.id.iv_user_head_sculpture)).getDrawable());
    }

    @Test
    public void editProfileSetsNicknameAndCroppedAvatarAndReturnsThemToTab() {
        MainActivity main = userCentre("test");
        Intent[] request = new Intent[1];
        EditUserInfo edit = openEditUserInfo(main, request);
        String nickname = "绿手指" + System.nanoTime() % 1000;
        TestApp.click(edit, R.id.fl_edit_nickname);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_text)).setText(nickname);
        input.findViewById(R.id.button1_text).performClick();
        assertFalse(input.isShowing());
        assertEquals(nickname, text(edit, R.id.tv_nickname_view));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestApp.click(edit, R.id.fl_edit_user_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        assertEquals("com.garvebex.la.qiqilcy", ((Uri) capture.intent.getParcelableExtra("output")).getAuthority());
        shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3, crop.requestCode);
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        TestApp.click(edit, R.id.iv_top_back);
        Intent result = shadowOf(edit).getResultIntent();
        assertTrue(edit.isFinishing());
        assertEquals(nickname, result.getStringExtra("nickname"));
        assertTrue(new File(result.getStringExtra("url")).length() > 0);
        shadowOf(main).receiveResult(request[0], Activity.RESULT_OK, result);
        assertEquals(nickname, text(main, R.id.tv_nickname));
    }

    @Test
    public void emptyNicknameIsRefused() {
        MainActivity main = userCentre("test");
        EditUserInfo edit = openEditUserInfo(main, new Intent[1]);
        String before = text(edit, R.id.tv_nickname_view);
        TestApp.click(edit, R.id.fl_edit_nickname);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_text)).setText("  ");
        input.findViewById(R.id.button1_text).performClick();
        TestApp.idle(100);
        assertEquals(edit.getString(R.string.invalid_nickname), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        assertEquals(before, text(edit, R.id.tv_nickname_view));
    }

    @Test
    public void warningToneAndClearCache() {
        MainActivity main = userCentre("test");
        CheckedTextView tone = (CheckedTextView) main.findViewById(R.id.ctv_warning_tone);
        SharedPreferences prefs = main.getSharedPreferences("user", Context.MODE_PRIVATE);
        boolean was = tone.isChecked();
        tone.performClick();
        assertEquals(!was, tone.isChecked());
        assertEquals(!was, prefs.getBoolean("music", was));
        assertEquals(!was, InputValidator.allowChinese);
        tone.performClick();
        assertEquals(was, prefs.getBoolean("music", !was));

        File cached = new File(main.getCacheDir(), "image_manager_disk_cache/stale.0");
        cached.getParentFile().mkdirs();
        try {
            assertTrue(cached.createNewFile() || cached.exists());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        TestApp.click(main, R.id.fl_app_clear);
        TestApp.idle(100);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.waitFor(() -> !cached.exists(), 5000));
    }

    @Test
    public void logoutOpensLoginStopsServiceAndClosesSession() {
        MainActivity main = userCentre("test");
        Application app = main.getApplication();
        TestApp.click(main, R.id.logout_btn);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(TestApp.waitFor(() -> !SessionConfig.getInstance().isLoggedIn(), 5000));
    }

    @Test
    public void newVersionIsMarkedAndDownloadedApkGoesToInstaller() {
        InputValidator.strictMode = false;
        MainActivity main = TestApp.loginToMain("test", "123456");
        main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().remove("name").commit();
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 0);
        try {
            assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.new_version).getVisibility() == View.VISIBLE, 10000));
            TestApp.click(main, R.id.setting);
            TestApp.click(main, R.id.fl_app_update);
            VersionCodeActivity version = Robolectric.buildActivity(VersionCodeActivity.class,
                    TestApp.nextStarted(main, 2000)).setup().get();
            assertTrue(text(version, R.id.latest_version).contains("3.0.3"));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(version.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            TestApp.click(version, R.id.update);
            assertTrue(version.downloadDialog.isShowing());
            Intent install = TestApp.nextStarted(version, 10000);
            assertNotNull("no installer started", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(version.apkFile.length() > 0);
            assertEquals(100, version.downloadProgress.getProgress());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        MainActivity main = userCentre("test");
        main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().remove("name").commit();
        TestApp.click(main, R.id.fl_app_update);
        VersionCodeActivity version = Robolectric.buildActivity(VersionCodeActivity.class,
                TestApp.nextStarted(main, 2000)).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(version.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int port = AppConstants.httpPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConstants.httpPort = closed.getLocalPort();
        }
        try {
            TestApp.click(version, R.id.update);
            // already the latest version: asked whether to download again
            ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick();
            assertTrue(TestApp.waitFor(() -> "更新失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000));
            assertFalse(version.downloadDialog.isShowing());
            assertTrue(version.updateButton.isClickable());
        } finally {
            AppConstants.httpPort = port;
        }
    }

    @Test
    public void helpPageLoadsWithReloadBrowserAndWeChatNotInstalled() {
        MainActivity main = userCentre("test");
        TestApp.click(main, R.id.fl_help);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, TestApp.nextStarted(main, 2000)).setup().get();
        assertTrue(TestApp.waitFor(() -> web.webView != null, 2000));
        assertEquals("http://www.vendor.example/problems.html", web.webView.getUrl());
        View overlay = web.findViewById(R.id.ll_dialog_view);
        TestApp.click(web, R.id.iv_top_details);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TestApp.click(web, R.id.tv_web_dialog_send);
        TestApp.idle(100);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TestApp.click(web, R.id.tv_web_dialog_reload);
        assertEquals(View.GONE, overlay.getVisibility());
        TestApp.click(web, R.id.iv_top_details);
        TestApp.click(web, R.id.tv_web_dialog_open);
        TestApp.idle(100);
        assertEquals("请先安装浏览器", ShadowToast.getTextOfLatestToast());
    }
}
