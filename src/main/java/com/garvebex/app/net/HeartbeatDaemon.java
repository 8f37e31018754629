/*
 * Every 60 seconds, on its own thread, asks the factory for the current session and waits for the
 * server's idle packet, code 0xFB. Two failures in a row destroy the session so the next
 * getSession rebuilds it, and a success resets the count. start() and stop() set and clear the
 * running flag and manage the thread.
 */
package com.garvebex.app.net;

import android.util.Log;

import app.util.InputValidator;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFB_ServerIdle;

import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatDaemon {

    private volatile Thread thread;
    private AtomicBoolean running;
    private AppSessionFactory factory;

    public HeartbeatDaemon(AppSessionFactory factory) {
        running = new AtomicBoolean(false);
        this.factory = factory;
    }


    final void heartbeatLoop() {

        int exceptionCount = 0;

        while (running.get()) {



            try {
                // An interrupted sleep is only printed; the loop still goes on to the idle check.
                Thread.currentThread().sleep(60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {

                if(InputValidator.required)
                    break;

                requestIdle(factory.getSession());
                exceptionCount = 0;
            } catch (Exception e) {

                Log.e("AppDaemon", "接收心跳包异常", e.getCause());
                // An interrupt while waiting for the reply ends the loop at once; other failures,
                // including no reply within about 10 s, add to the count.
                if (e instanceof AppSessionException && e.getCause() instanceof InterruptedException) {
                  break;
                }
                exceptionCount++;
            }
            // Example: fail, fail destroys the session and restarts the count at 0, while fail,
            // success, fail never reaches 2.
            if(exceptionCount > 1) {
                factory.destroySession();
                // start counting again for the rebuilt session
                exceptionCount = 0;
            }
        }
    }

    public void start() {
        running.set(true);
        thread = new DaemonThread(this, "AppDaemon Thread");
        thread.start();
    }

    public void stop() {
        running.set(false);
        if (thread != null) {
            thread.interrupt();
        }
    }

    private CMDFB_ServerIdle requestIdle(AppSession appSession) throws AppSessionException {

        if (appSession == null)
            return null;

        CMDFB_ServerIdle cmdfb = (CMDFB_ServerIdle) appSession.takeResponse((byte) 0xFB);
        return cmdfb;
    }

}
