/*
 * Turns touches on the talk button into push-to-talk for MonitorActivity. Pressing prepares
 * talking, shows the talk indicator and unmutes. Lifting or cancelling hides the indicator and
 * mutes again. When the activity's audioType is 1 nothing happens.
 */
package com.garvebex.la.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garvebex.la.R;

class AudioTouchListener implements View.OnTouchListener {

    final MonitorActivity activity;

    AudioTouchListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("bug", event.getAction() + "");
        Log.e("AudioType", "AudioType=" + activity.audioType);
        // When audioType is 1 the event is not consumed, so the views and the mute state stay as
        // they are.
        if (activity.audioType != 1) {
            switch (event.getAction()) {
                // Returning true on DOWN is what makes Android deliver the later UP or CANCEL of
                // the same gesture to this listener.
                case MotionEvent.ACTION_DOWN:
                    activity.prepareTalk();
                    activity.talkView.setVisibility(View.VISIBLE);
                    activity.talkButton.setBackgroundResource(R.drawable.ic_send_audio_p);
                    activity.setMute(false);
                    return true;
                // CANCEL is handled like UP, so sound is muted again even if the gesture is taken
                // away before the finger lifts.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activity.talkView.setVisibility(View.GONE);
                    activity.talkButton.setBackgroundResource(R.drawable.ic_send_audio);
                    activity.setMute(true);
                    return true;
                default:
            }
        }
        return false;
    }
}
