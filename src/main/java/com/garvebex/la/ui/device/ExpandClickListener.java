/*
 * Passes a click on an expanded item to the fragment's onExpandedClick, with the index the expand
 * thread ran for.
 */
package com.garvebex.la.ui.device;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final ExpandAnimThread thread;

    ExpandClickListener(ExpandAnimThread threadIn) {
        this.thread = threadIn;
    }

    public void onClick(View v) {
        this.thread.owner.onExpandedClick(this.thread.index);
    }
}
