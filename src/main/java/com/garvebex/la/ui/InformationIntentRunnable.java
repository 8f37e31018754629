/*
 * Defers handling of a photo result: run() passes the stored result intent to the activity's
 * handlePhotoResult on whatever thread or queue executes the runnable.
 */
package com.garvebex.la.ui;

import android.content.Intent;

class InformationIntentRunnable implements Runnable {
    final InformationActivity informationActivity;
    final Intent intent;

    /**
     * Creates a new instance of InformationIntentRunnable.
     */
    InformationIntentRunnable(InformationActivity activity, Intent data) {
        informationActivity = activity;
        intent = data;
    }

    @Override
    public void run() {
        informationActivity.handlePhotoResult(intent);
    }
}
