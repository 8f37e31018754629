/*
 * When run, asks ActivityStack to finish the screens registered under the name UserAccount,
 * closing the account screen.
 */
package com.garvebex.la.ui;

import app.util.ActivityStack;

class UserAccountTrackRunnable implements Runnable {
    final UserAccountHandler outerActivity;

    /**
     * Creates a new instance of UserAccountTrackRunnable.
     */
    UserAccountTrackRunnable(UserAccountHandler activity) {
        outerActivity = activity;
    }

    @Override
    public void run() {
        ActivityStack.finishByNames(new String[]{
                "UserAccount"
        });
    }
}
