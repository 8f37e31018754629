/*
 * On each pull-to-refresh, labels the list's last update with the current date and time in
 * abbreviated form and starts a RefreshTask of the activity.
 */
package com.garvebex.la.ui;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.garvebex.la.lib.pullToRefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    
    final CameraMainActivity activity;
    
    PullRefreshListener(CameraMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(
                activity.context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
        );
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // A fresh RefreshTask instance is created on every pull rather than reusing one.
        activity.new RefreshTask().execute();
    }
}
