/*
 * Handler callback that redraws the wrapped ContactAdapter for every message it receives.
 */
package app.adapter;

import android.os.Handler;
import android.os.Message;

class AdapterRefreshCallback implements Handler.Callback {
    final ContactAdapter adapter;

    AdapterRefreshCallback(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean handleMessage(Message msg) {
        this.adapter.notifyDataSetChanged();
        // Returning true marks the message as consumed, so the Handler's own handleMessage is
        // skipped.
        return true;
    }
}
