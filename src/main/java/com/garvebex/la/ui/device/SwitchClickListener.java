/*
 * Click listener for one defence-area switch. It passes its stored index to the fragment's
 * onSwitchClick, so each item needs its own instance.
 */
package com.garvebex.la.ui.device;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final int index;
    final DefenceFragment owner;

    SwitchClickListener(final DefenceFragment ownerIn, final int indexIn) {
        this.owner = ownerIn;
        this.index = indexIn;
    }

    public void onClick(final View v) {
        this.owner.onSwitchClick(this.index);
    }
}
