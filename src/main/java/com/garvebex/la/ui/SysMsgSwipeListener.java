/*
 * Receives action taps on rows of the slide-expandable message list, with the row view, the tapped
 * action view and the row position.
 */
package com.garvebex.la.ui;

import android.view.View;

import com.garvebex.la.lib.slideexpandable.SlideExpandableListView;

class SysMsgSwipeListener implements SlideExpandableListView.OnItemActionListener {
    final SysMsgActivity sysMsgActivity;

    /**
     * Creates a new instance of SysMsgSwipeListener.
     */
    SysMsgSwipeListener(SysMsgActivity activity) {
        sysMsgActivity = activity;
    }

    @Override
    public void onItemAction(View itemView, View actionView, int position) {
        actionView.getId();
    }
}
