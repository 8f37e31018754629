/*
 * Closes the version screen on any click of the view it is attached to.
 */
package com.garvebex.la.ui;

import android.view.View;

class VersionCodeCloseListener implements View.OnClickListener {
    
    final VersionCodeActivity activity;
    
    VersionCodeCloseListener(VersionCodeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
