package com.garvebex.la.ui;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens. Screens register themselves with ActivityStack, which finds and
 * finishes them by the name getPageName returns; screens that pass themselves to
 * setOnClickListener override onClick.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * Name used by ActivityStack.finishByNames and isActivityOpen. Screens that are closed by name
     * override it; the others go by their class name.
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
