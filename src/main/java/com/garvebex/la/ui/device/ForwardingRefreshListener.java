/*
 * Turns a swipe-to-refresh gesture into a call to the owning StudyFragment's loadData, so the
 * layout this is set on reloads through that method.
 */
package com.garvebex.la.ui.device;

import android.support.v4.widget.SwipeRefreshLayout;

class ForwardingRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final StudyFragment owner;

    ForwardingRefreshListener(StudyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadData();
    }
}
