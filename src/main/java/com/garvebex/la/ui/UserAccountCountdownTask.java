/*
 * Lowers the activity's pageState by one each second and sends message 0 after each step, stopping
 * at 0 or at once when interrupted; starting from 60, it sends 60 messages.
 */
package com.garvebex.la.ui;

class UserAccountCountdownTask implements Runnable {
    
    final UserAccountActivity activity;
    
    UserAccountCountdownTask(UserAccountActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        while (activity.pageState > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            activity.pageState--;
            activity.handler.sendEmptyMessage(0);
        }
    }
}
