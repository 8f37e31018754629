/*
 * Robolectric tests of logging in by QR code. The first test logs in, opens the account's login QR
 * from the user centre and keeps a copy of its bitmap. It then logs out and paints that bitmap
 * into a fake camera preview frame. The frame goes to the capture screen's preview callback, and
 * the capture result is handed back to the login screen, which must reach the main screen as the
 * same user. The second test hands the login screen a scan result that is not a login code and
 * expects a toast and no new screen.
 */
package com.garvebex.la.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.R;
import com.garvebex.la.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login QR shown in the user centre, scanned on the login screen, logs that account in. */
@RunWith(RobolectricTestRunner.class)
public class LoginQrTest {

    @Before
    public void setUp() {
        // Every test starts with the test server in place and with any session left by an earlier
        // test cleared.
        TestApp.server();
        TestApp.logOut();
    }

    /** A camera preview frame (NV21, landscape) that shows the picture, upright or turned, inside the scan frame. */
    private static byte[] frameShowing(Bitmap qr, int width, int height) {
        // An NV21 frame is a full-size luma plane followed by an interleaved chroma plane at half
        // resolution in both axes, so 640x480 takes 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every luma byte starts white, so only the painted square carries dark pixels.
        Arrays.fill(frame, (byte) 255);
        // Chroma bytes of 128 carry no colour, so the frame is plain grey-scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The scanner's own scan rectangle in preview coordinates decides how large the painted
        // code may be.
        Rect scan = CameraManager.getInstance().getFramingRectInPreview();
        // The code takes 90% of the scan rectangle's shorter side, leaving a margin; a 400x300
        // rectangle gives 300 * 9 / 10 = 270.
        int side = Math.min(scan.width(), scan.height()) * 9 / 10;
        // Centres the square in the whole frame: 640x480 with side 270 gives left 185 and top 105.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Nearest-neighbour scaling picks the source pixel for each target pixel; only the
                // red channel is used as luma, which is enough for a black-and-white code.
                int pixel = qr.getPixel(x * qr.getWidth() / side, y * qr.getHeight() / side);
                // Row-major offset into the luma plane.
                frame[(top + y) * width + left + x] = (byte) Color.red(pixel);
            }
        }
        return frame;
    }

    @Test
    public void loginQrFromUserCentreScannedOnLoginScreenLogsIn() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        TestApp.click(main, R.id.setting);
        // The user-centre page fills in after the tap, so the test waits for the QR icon to exist
        // before clicking it.
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.iv_show_qr_code) != null, 5000));
        TestApp.click(main, R.id.iv_show_qr_code);
        ActivityController<QRCodeShowActivity> showing = Robolectric.buildActivity(QRCodeShowActivity.class,
                TestApp.nextStarted(main, QRCodeShowActivity.class, 2000)).setup();
        QRCodeShowActivity show = showing.get();
        TestApp.click(show, R.id.ctv_qr_code_login);
        // The code is ready only once its bitmap is set and the loading dialog has closed.
        assertTrue(TestApp.waitFor(() -> show.qrBitmap != null && !show.loadingDialog.isShowing(), 5000));
        // A separate ARGB_8888 copy gives frameShowing pixels to read after the showing screen is
        // destroyed.
        Bitmap qr = show.qrBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // closing the screen leaves the bitmap Glide holds usable
        TestApp.click(show, R.id.iv_top_back);
        showing.pause().stop().destroy();
        TestApp.idle(100);

        // Logging out starts the login screen, which is then built from that intent.
        TestApp.click(main, R.id.logout_btn);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                TestApp.nextStarted(main, LoginActivity.class, 2000)).setup().get();
        // The capture screen opens the camera, so the permission is granted before the scan button
        // is tapped.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestApp.click(login, R.id.tv_login_scan_code);
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(0, scan.requestCode);
        // Pops the same start from the plain started-activity queue, so later lookups of started
        // screens do not return the scanner.
        shadowOf(login).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The fake surface does not report its own creation; calling surfaceCreated on each
        // registered callback is what gets the scanner to open the camera checked below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from CameraManager's private field so that preview frames can be
        // pushed into it.
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        assertNotNull("the scanner opened no camera", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One frame sized to the configured preview is enough: a decoded code finishes the capture
        // screen with RESULT_OK.
        shadowOf(camera).invokePreviewCallback(frameShowing(qr, size.width, size.height));
        assertTrue(TestApp.waitFor(capture::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // Returns the capture result to the login screen as the answer to its scan request.
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // The QR login goes through the server, so up to 15 seconds are allowed for the main
        // screen to start.
        TestApp.nextStarted(login, MainActivity.class, 15000);
        assertEquals("test", SessionConfig.getInstance().getUserName());
    }

    @Test
    public void unreadableQrTextIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestApp.click(login, R.id.tv_login_scan_code);
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(0, scan.requestCode);
        shadowOf(login).getNextStartedActivity();
        // A URL is readable text but not a login code.
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "http://example.com/app"));
        TestApp.idle(300);
        assertEquals(login.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        // A refused code starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
