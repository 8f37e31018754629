/*
 * On a pull-to-refresh, keeps the refresh spinner showing and queues a ReportCheckedTask on the
 * shared thread pool. That task reports to the activity's handler, as message 2, whether every
 * plant is selected.
 */
package com.garvebex.la.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.p2p.core.utils.ThreadPoolManager;

class PlantRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The associated activity.
	 */
	final PlantStrategySelectActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	PlantRefreshListener(PlantStrategySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshLayout.setRefreshing(true);
		ThreadPoolManager.getInstance().addTask(new ReportCheckedTask(this));
	}
}
