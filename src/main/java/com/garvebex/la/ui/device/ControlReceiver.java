/*
 * Turns the camera's broadcast replies for the video settings page into VideoControlFragment's
 * fields and widgets. Get replies fill the format radios, the volume bar and the reverse icon. A
 * set request gets an acknowledgment: 9999 shows the password error and 9998 resends the same
 * request. Format and volume then get a separate result, where 0 means success and anything else
 * means failure. For image reverse, the acknowledgment carries the outcome itself, with 9997 as
 * success.
 */
package com.garvebex.la.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.p2p.core.P2PHandler;

/**
 * Replies to VideoControlFragment's requests: the current settings, and the results of setting the
 * video format, the volume and the image reverse.
 */
class ControlReceiver extends BroadcastReceiver {
    final VideoControlFragment fragment;

    ControlReceiver(VideoControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.yoosee.ACK_RET_GET_NPC_SETTINGS")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                ToastUtil.showToast(fragment.context, R.string.password_error);
            } else if (result == 9998) {
                P2PHandler.getInstance().getNpcSettings(fragment.contactId, fragment.contact.contactPassword);
            }
        } else if (action.equals("com.yoosee.RET_GET_VIDEO_FORMAT")) {
            int type = intent.getIntExtra("type", -1);
            // Stored so that later set acknowledgments and results can reuse it. A missing extra
            // gives -1, which leaves the radios' check as it was.
            fragment.formatMode = type;
            checkFormat(type);
        } else if (action.equals("com.yoosee.ACK_RET_SET_VIDEO_FORMAT")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                ToastUtil.showToast(fragment.context, R.string.password_error);
                checkFormat(-1);
            } else if (result == 9998) {
                // This resends formatMode, so the fragment must hold the requested format there
                // before it sends.
                fragment.setFormat(fragment.formatMode);
            }
        } else if (action.equals("com.yoosee.RET_SET_VIDEO_FORMAT")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 0) {
                // On success the radios are checked again from the stored formatMode.
                checkFormat(fragment.formatMode);
                ToastUtil.showToast(fragment.context, R.string.modify_success);
            } else {
                // On failure the check is left unchanged, but the radios are re-enabled.
                checkFormat(-1);
                ToastUtil.showToast(fragment.context, R.string.operator_error);
            }
        } else if (action.equals("com.yoosee.RET_GET_VIDEO_VOLUME")) {
            // A missing value sets the bar to 0.
            fragment.volumeSeek.setProgress(intent.getIntExtra("value", 0));
            fragment.showVolumeSeek();
        } else if (action.equals("com.yoosee.ACK_RET_SET_VIDEO_VOLUME")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                ToastUtil.showToast(fragment.context, R.string.password_error);
                fragment.showVolumeSeek();
            } else if (result == 9998) {
                // This resends the bar's current progress, which is the value VolumeSeekListener
                // sent as long as the user has not moved the bar since.
                fragment.setVolume(fragment.volumeSeek.getProgress());
            }
        } else if (action.equals("com.yoosee.RET_SET_VIDEO_VOLUME")) {
            int result = intent.getIntExtra("result", -1);
            fragment.showVolumeSeek();
            if (result == 0) {
                ToastUtil.showToast(fragment.context, R.string.modify_success);
            } else {
                ToastUtil.showToast(fragment.context, R.string.operator_error);
            }
        } else if (action.equals("com.yoosee.RET_GET_IMAGE_REVERSE")) {
            // type 1 = 画面已翻转，下次点击发送 0；type 0 = 未翻转，下次点击发送 1
            fragment.imageReversed = intent.getIntExtra("type", 0) != 1;
            showReverseState();
        } else if (action.equals("com.yoosee.ACK_VRET_SET_IMAGEREVERSE")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9997) {
                // The 9998 resend sends imageReversed ? 1 : 0, so success flips the flag. For
                // example, after sending 1 (flag true) the flag becomes false and the next send is
                // 0.
                fragment.imageReversed = !fragment.imageReversed;
                showReverseState();
                ToastUtil.showToast(fragment.context, R.string.modify_success);
            } else if (result == 9999) {
                showReverseState();
                ToastUtil.showToast(fragment.context, R.string.password_error);
            } else if (result == 9998) {
                // This resends the same value, still derived from the unflipped flag.
                P2PHandler.getInstance().setImageReverse(fragment.contactId, fragment.contact.contactPassword,
                        fragment.imageReversed ? 1 : 0);
            } else {
                showReverseState();
                ToastUtil.showToast(fragment.context, R.string.operator_error);
            }
        }
    }

    /**
     * Checks the radio of the given format (1 radio_one, 0 radio_two); any other value keeps the
     * current check. The radios are usable again afterwards.
     */
    void checkFormat(int format) {
        if (format == 1) {
            fragment.radioOne.setChecked(true);
            fragment.radioTwo.setChecked(false);
        } else if (format == 0) {
            fragment.radioOne.setChecked(false);
            fragment.radioTwo.setChecked(true);
        }
        fragment.radioOne.setEnabled(true);
        fragment.radioTwo.setEnabled(true);
        fragment.showFormatRadio();
    }

    /**
     * A true flag shows the off icon and a false flag the on icon. Type 1 from the get reply
     * therefore shows the on icon.
     */
    void showReverseState() {
        fragment.reverseImage.setImageResource(fragment.imageReversed
                ? R.drawable.ic_switch_off : R.drawable.ic_switch_on);
        fragment.showReverseImage();
    }
}
