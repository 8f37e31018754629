package app.p2p.thread;

import android.util.Log;

/**
 * Runs one action on its own thread, after an optional delay in milliseconds (0 runs it at once).
 */
public class ActionThread extends Thread {

    public interface Action {
        void run();
    }

    final long delay;
    final Action action;

    public ActionThread(long delay, Action action) {
        this.delay = delay;
        this.action = action;
    }

    @Override
    public void run() {
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Log.e("ActionThread", "interrupted before the action ran");
                return;
            }
        }
        action.run();
    }
}
