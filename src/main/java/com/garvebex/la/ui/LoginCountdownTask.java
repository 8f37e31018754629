/*
 * Counts verifyCountdown down once per second and sends message 2 after each step; an interrupt
 * during the sleep ends it at once. A start value of 60 yields 60 messages, the last one at 0.
 */
package com.garvebex.la.ui;

class LoginCountdownTask implements Runnable {
    
    final LoginActivity activity;
    
    LoginCountdownTask(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        while (activity.verifyCountdown > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            activity.verifyCountdown--;
            activity.handler.sendEmptyMessage(2);
        }
    }
}
