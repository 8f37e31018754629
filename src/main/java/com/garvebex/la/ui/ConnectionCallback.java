/*
 * Forwards the connection monitor's disconnect notice to the P2P activity, which closes its
 * connection in response.
 */
package com.garvebex.la.ui;

import app.p2p.setting.ConnectionMonitor;

class ConnectionCallback implements ConnectionMonitor.Listener {
    
    final P2pConnectActivity connection;
    
    ConnectionCallback(P2pConnectActivity connection) {
        this.connection = connection;
    }
    
    @Override
    public void onDisconnected() {
        connection.closeConnection();
    }
}
