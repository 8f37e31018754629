/*
 * Opens cameras' live view, call, video call and settings screens under Robolectric through the
 * Cameras helper, with the peer side driven by P2PHandler. Touches are sent as raw MotionEvents,
 * so views that react to down and up get both. Replies the app broadcasts are caught by scanning
 * the application's sent broadcast intents for an action. Each test adds its own camera ids to the
 * GARDEN list, and tearDown closes the helper.
 */
package com.garvebex.la.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.garvebex.la.R;
import com.landalia.view.VerticalSeekBar;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestApp;

import static com.garvebex.la.ui.Cameras.GARDEN;
import static com.garvebex.la.ui.Cameras.addOnline;
import static com.garvebex.la.ui.Cameras.click;
import static com.garvebex.la.ui.Cameras.next;
import static com.garvebex.la.ui.Cameras.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestApp.text;

/** Watching a camera (call, live view, video call) and its video settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraWatchTest {
    private Cameras cameras;

    @Before
    public void setUp() {
        cameras = new Cameras();
    }

    @After
    public void tearDown() {
        cameras.close();
    }

    /**
     * Sends one event at (5, 5) with both times 0 and recycles it after dispatch; a tap needs one
     * call with DOWN and one with UP.
     */
    private static void touch(View v, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Polls for up to 3000 ms until any broadcast with this action has been sent; broadcasts from
     * earlier in the test also count.
     */
    private boolean broadcast(String action) {
        return TestApp.waitFor(() -> shadowOf(cameras.app).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction())), 3000);
    }

    @Test
    public void avatarCallOpensLiveViewToTalkMuteFocusAndHangUp() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "160001", "前门", "Cam-160001");
        click(a, "前门", R.id.user_icon);
        // The avatar tap goes through CallActivity, which starts the live view and finishes
        // itself.
        CallActivity call = next(a, CallActivity.class);
        assertEquals("前门", text(call, R.id.call_name));
        MonitorActivity live = next(call, MonitorActivity.class);
        assertTrue(call.isFinishing());

        AudioManager audio = (AudioManager) cameras.app.getSystemService(Context.AUDIO_SERVICE);
        View talk = live.findViewById(R.id.talk);
        // Holding the talk button shows the animation and unmutes the microphone; releasing it
        // reverses both.
        touch(talk, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, live.findViewById(R.id.talk_anim).getVisibility());
        assertFalse(audio.isMicrophoneMute());
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, live.findViewById(R.id.talk_anim).getVisibility());
        assertTrue(audio.isMicrophoneMute());

        TestApp.click(live, R.id.sound_toggle);
        // The sound toggle mutes the music stream.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // the controls panel holds the focus bar: a pull on it asks the camera to focus
        TestApp.click(live, R.id.control_panel);
        assertEquals(View.VISIBLE, live.findViewById(R.id.menu_panel).getVisibility());
        VerticalSeekBar focus = (VerticalSeekBar) live.findViewById(R.id.focus_bar);
        // A down and an up on the focus bar send the request; the test waits for the reply
        // broadcast, and the bar ends at progress 5.
        touch(focus, MotionEvent.ACTION_DOWN);
        touch(focus, MotionEvent.ACTION_UP);
        assertTrue(broadcast("com.yoosee.RET_GET_FOCUS_ZOOM"));
        assertEquals(5, focus.getProgress());
        // Tapping the mask closes the panel again, after its hide runs.
        TestApp.click(live, R.id.mask);
        assertTrue(TestApp.waitFor(() -> live.findViewById(R.id.menu_panel).getVisibility() == View.GONE, 2000));

        TestApp.click(live, R.id.hungup);
        assertTrue(live.isFinishing());
    }

    @Test
    public void doorBellRingingWhileWatchingIsSwitchedToAndUnlocksTheDoor() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "160006", "院子", "Cam-160006");
        addOnline(a, "160007", "大门", "Cam-160007", 5);
        click(a, "院子", R.id.user_icon);
        MonitorActivity watching = next(next(a, CallActivity.class), MonitorActivity.class);
        // The unlock control is hidden while watching a plain camera.
        assertEquals(View.GONE, watching.findViewById(R.id.unlock).getVisibility());
        // The list controller is paused before the ring, so the live view is the resumed screen.
        cameras.list.pause();

        // the door bell rings: after confirming, its password is checked and the view switches to it
        P2PHandler.getInstance().ring("160007");
        // The ring shows a dialog asynchronously, so the test waits until one is showing.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 3000));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick());
        // Confirming finishes the current view and starts a call to the bell's id.
        CallActivity call = next(watching, CallActivity.class);
        assertTrue(watching.isFinishing());
        assertEquals("160007", call.callId);
        MonitorActivity bell = next(call, MonitorActivity.class);
        // The view of the bell shows the unlock control.
        assertEquals(View.VISIBLE, bell.findViewById(R.id.unlock).getVisibility());

        TestApp.click(bell, R.id.unlock);
        // Unlocking asks for a second confirmation before the request is sent.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button1_text).performClick());
        assertTrue(broadcast("com.yoosee.RET_SET_GPIO"));
    }

    @Test
    public void callButtonOfVideoPhoneOpensTwoWayPreview() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "160002", "对讲", "Cam-160002", 2);
        P2PHandler.replyDelayMs = 600; // the image-transfer state comes this long after "ready"
        click(a, "对讲", R.id.call);
        CallActivity call = next(a, CallActivity.class);
        assertEquals(0, call.callType);
        P2pConnectActivity preview = next(call, P2pConnectActivity.class);
        // The transfer image only appears once the delayed state reply arrives.
        assertTrue(TestApp.waitFor(() -> preview.findViewById(R.id.transfer_image).getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.remote_preview).getVisibility());
        // a tap on the preview turns the phone's own camera on
        touch(preview.findViewById(R.id.remote_preview), MotionEvent.ACTION_DOWN);
        touch(preview.findViewById(R.id.remote_preview), MotionEvent.ACTION_UP);
        // After the tap, the local preview is shown and the remote one hidden.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.local_preview).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.remote_preview).getVisibility());
        TestApp.click(preview, R.id.hungup);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void callToCameraGoneOffLineIsRejected() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "160003", "后门", "Cam-160003");
        // The camera is flipped off line after being added, so the list still holds its row.
        P2PHandler.getInstance().addCamera("160003", "Cam-160003", false);
        // the call ends whatever reason the camera gives (off line here; a wrong password goes the same way)
        click(a, "后门", R.id.user_icon);
        CallActivity call = next(a, CallActivity.class);
        assertTrue(toast("通话已结束"));
        assertTrue(call.isFinishing());
        // No live view is started after the call ends.
        assertNull(shadowOf(call).getNextStartedActivity());
    }

    @Test
    public void settingsButtonChecksPasswordThenSetsFormatVolumeAndReverse() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "160004", "走廊", "Cam-160004");
        click(a, "走廊", R.id.set);
        MainControlActivity settings = next(a, MainControlActivity.class);
        assertEquals("走廊", text(settings, R.id.tv_top_title));
        RadioButton pal = (RadioButton) settings.findViewById(R.id.radio_one);
        RadioButton ntsc = (RadioButton) settings.findViewById(R.id.radio_two);
        SeekBar volume = (SeekBar) settings.findViewById(R.id.seek_volume);
        // Settings load asynchronously: the screen starts with NTSC checked, volume 5 and the
        // reverse icon shown, all awaited together.
        assertTrue(TestApp.waitFor(() -> ntsc.isChecked() && volume.isEnabled()
                && settings.findViewById(R.id.image_reverse_img).getVisibility() == View.VISIBLE, 3000));
        assertEquals(5, volume.getProgress());

        assertTrue(pal.performClick());
        assertTrue(toast("修改成功"));
        // The format change is confirmed by a toast, and the radio stays checked and enabled.
        assertTrue(pal.isChecked() && pal.isEnabled());

        volume.setProgress(8);
        // Setting the progress alone sends nothing; calling the listener's onStopTrackingTouch
        // does, and the bar stays disabled until the camera answers.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertFalse(volume.isEnabled());
        assertTrue(TestApp.waitFor(volume::isEnabled, 3000));

        TestApp.click(settings, R.id.change_image_reverse);
        assertTrue(TestApp.waitFor(() -> settings.findViewById(R.id.image_reverse_img).getVisibility() == View.VISIBLE, 3000));
        // The reverse icon is compared by the resource it was created from.
        int on = shadowOf(((ImageView) settings.findViewById(R.id.image_reverse_img)).getDrawable()).getCreatedFromResId();
        assertEquals(R.drawable.ic_switch_on, on);

        // the camera keeps what was set: a new settings screen reads it back
        click(a, "走廊", R.id.set);
        MainControlActivity again = next(a, MainControlActivity.class);
        // PAL and volume 8 must be read back from the camera, not carried over from the first
        // screen.
        assertTrue(TestApp.waitFor(() -> ((RadioButton) again.findViewById(R.id.radio_one)).isChecked()
                && ((SeekBar) again.findViewById(R.id.seek_volume)).getProgress() == 8, 3000));
    }

    @Test
    public void wrongCameraPasswordKeepsSettingsShut() {
        CameraMainActivity a = cameras.open(GARDEN);
        addOnline(a, "160005", "车库门", "Cam-160005");
        // the camera's password was changed on the camera itself
        P2PHandler.getInstance().addCamera("160005", "Other-160005", true);
        click(a, "车库门", R.id.set);
        assertTrue(toast("密码错误"));
        // No settings screen is started after the refusal.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
