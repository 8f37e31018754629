/*
 * Reacts to broadcasts for the P2P screen: a reject action or the screen turning off closes the
 * connection, while the image-transfer action shows or hides the transfer icon based on its
 * "state" extra.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ConnectionStateReceiver extends BroadcastReceiver {
    
    final P2pConnectActivity connection;
    
    ConnectionStateReceiver(P2pConnectActivity connection) {
        this.connection = connection;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.yoosee.P2P_REJECT")) {
            connection.closeConnection();
        } else if (intent.getAction().equals("com.yoosee.P2P_CHANGE_IMAGE_TRANSFER")) {
            // A missing extra yields -1, which matches neither branch, so the icon keeps its
            // current visibility; only 0 hides it and only 1 shows it.
            int state = intent.getIntExtra("state", -1);
            if (state == 0) {
                connection.transferImage.setVisibility(View.GONE);
            } else if (state == 1) {
                connection.transferImage.setVisibility(View.VISIBLE);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            connection.closeConnection();
        }
    }
}
