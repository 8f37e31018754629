/*
 * When run, asks ActivityStack to finish the screens registered under the name Information,
 * closing the information screen from wherever the runnable is posted.
 */
package com.garvebex.la.ui;

import app.util.ActivityStack;

class InformationReportRunnable implements Runnable {
    final InformationActivity informationActivity;

    /**
     * Creates a new instance of InformationReportRunnable.
     */
    InformationReportRunnable(InformationActivity activity) {
        informationActivity = activity;
    }

    @Override
    public void run() {
        ActivityStack.finishByNames(new String[]{
                "Information"
        });
    }
}
