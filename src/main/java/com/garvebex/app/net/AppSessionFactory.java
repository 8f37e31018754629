/*
 * Shared component, reached through ServiceLocator, that owns at most one AppSession and one
 * HeartbeatDaemon. getSession builds and connects a session lazily, returns null when
 * InputValidator.required is set or the connect fails, and starts the heartbeat after the first
 * success. destroySession drops only the session, so the next getSession rebuilds it while the
 * heartbeat keeps running; logOut also stops the heartbeat.
 */
package com.garvebex.app.net;

import android.util.Log;

import app.account.auth.CommonUtils;
import app.account.auth.Component;
import app.account.auth.ServiceLocator;
import app.util.InputValidator;

public class AppSessionFactory implements Component {

    private AppSession session;
    private HeartbeatDaemon heartbeat;

    public static AppSessionFactory getInstance() {
        return ServiceLocator.getInstance().getComponent(AppSessionFactory.class);
    }

    public synchronized void destroySession() {

        System.out.println("   清除Session，可重建   destroySession    destroy()       ");
        if (session != null) {
            session.close();
            session = null;
        }
    }

    public synchronized void logOut() {

        CommonUtils.logError("AppSessionFactory", "--- exterminateSession           logOut");

        if (session != null) {
            session.close();
            session = null;
        }

        if (heartbeat != null) {

            heartbeat.stop();
            heartbeat = null;

        }
    }

    public synchronized AppSession getSession() {
        AppSession appSession;

        if(InputValidator.required)
            return null;

        if (session == null) {

            appSession = new AppSession(this);
            if (appSession.connect()) {
               session = appSession;
            } else {
                // A connect that fails after the socket opened has already started a receiver
                // thread, so the unused session is closed before returning null.
                appSession.close();
                return null;
            }
        }

        // Patches a session whose connection or queue reference is null without repeating the
        // handshake.
        if(session.getConnection() == null) {
            Log.e("AppSessionFactory", "  appSession.getConnector() == null  ");
            session.reconnect();
        }

        if(session.getResponses() == null) {
            Log.e("AppSessionFactory", "  appSession.getConnector() == null  ");
            session.resetResponses();
        }

        if(session != null && heartbeat == null){

            heartbeat = new HeartbeatDaemon(this);
            heartbeat.start();
        }

        return session;
    }
}
