/*
 * Hands every touch on the view to a GestureDetector, which calls the listener's onEvent once for
 * each completed single tap; other gestures are not reported.
 */
package app.data.event;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a video view: a single tap is reported to the listener as an event.
 */
public class EventNotifier implements View.OnTouchListener {

    public interface Listener {
        void onEvent();
    }

    final Listener listener;
    private final GestureDetector detector;

    public EventNotifier(Context context, Listener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming; returning false
                // here would make onTouch refuse the touch, and onSingleTapUp would never fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                EventNotifier.this.listener.onEvent();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
