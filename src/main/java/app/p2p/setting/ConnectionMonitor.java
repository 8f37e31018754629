/*
 * Registers itself for connectivity broadcasts between start and stop; on each broadcast it asks
 * ConnectivityManager for the active network and calls onDisconnected when there is none or it is
 * not connected.
 */
package app.p2p.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the phone's network while a P2P connection is open and tells the listener once the
 * network is lost.
 */
public class ConnectionMonitor extends BroadcastReceiver {

    public interface Listener {
        void onDisconnected();
    }

    final Context context;
    final Listener listener;
    /**
     * The started flag makes repeated start or stop calls harmless, since unregistering a receiver
     * that is not registered throws.
     */
    private boolean started = false;

    public ConnectionMonitor(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(this);
            started = false;
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, so the listener is told.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            listener.onDisconnected();
        }
    }
}
