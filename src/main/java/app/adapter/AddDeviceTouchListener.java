package app.adapter;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.landalia.global.AppBroadcaster;

/**
 * Touch listener used on the whole device list row. Broadcasts
 * DIAPPEAR_ADD and lets the touch pass on.
 */
class AddDeviceTouchListener implements View.OnTouchListener {
    private final ContactAdapter adapter;

    AddDeviceTouchListener(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intent dismissIntent = new Intent();
        dismissIntent.setAction("com.yoosee.DIAPPEAR_ADD");
        AppBroadcaster.sendBroadcast(adapter.context, dismissIntent);
        // Returning false leaves the touch unconsumed, so the row's click and long-click listeners
        // still receive it.
        return false;
    }
}
