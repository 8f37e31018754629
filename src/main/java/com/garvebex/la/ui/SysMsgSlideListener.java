/*
 * Forwards expand and collapse toggles from the slide-expandable message list to the adapter,
 * passing the row position and the new state.
 */
package com.garvebex.la.ui;

import com.garvebex.la.lib.slideexpandable.SlideExpandableListView;

class SysMsgSlideListener implements SlideExpandableListView.OnItemToggleListener {
    final SysMsgActivity sysMsgActivity;

    /**
     * Creates a new instance of SysMsgSlideListener.
     */
    SysMsgSlideListener(SysMsgActivity activity) {
        sysMsgActivity = activity;
    }

    @Override
    public void onItemToggle(int position, int state) {
        sysMsgActivity.adapter.toggleExpand(position, state);
    }
}
