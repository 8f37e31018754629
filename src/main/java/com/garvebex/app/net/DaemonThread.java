/*
 * Named thread whose body is HeartbeatDaemon.heartbeatLoop, so the loop runs off the caller's
 * thread.
 */
package com.garvebex.app.net;

class DaemonThread extends Thread {

    final HeartbeatDaemon heartbeat;

    DaemonThread(HeartbeatDaemon heartbeatDaemon, String name) {
        super(name);
        this.heartbeat = heartbeatDaemon;
    }

    @Override
    public void run() {
        heartbeat.heartbeatLoop();
    }
}
