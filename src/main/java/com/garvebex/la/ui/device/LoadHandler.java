/*
 * Receives the result that LoadTask posts and applies it on this handler's thread. It always stops
 * the refresh spinner first. On failure it shows a toast chosen from the data source's state. On
 * success it inserts the new batch at the top of the list and scrolls to it.
 */
package com.garvebex.la.ui.device;

import android.os.Handler;
import android.os.Message;

import app.account.auth.CommonUtils;

class LoadHandler extends Handler {
    final StudyFragment fragment;

    LoadHandler(StudyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }
        if (msg.what == 0) {
            // A false result picks one of three toasts: more pages still remain, nothing has been
            // loaded at all, or the list is exhausted.
            if (!((boolean) msg.obj)) {
                if (fragment.dataSource.hasMore()) {
                    CommonUtils.showSingleToast(fragment.getActivity(), "没有获取到信息");
                } else if (fragment.dataSource.getLoadedCount() == 0) {
                    CommonUtils.showSingleToast(fragment.getActivity(), "还没有推送任何信息");
                } else {
                    CommonUtils.showSingleToast(fragment.getActivity(), "没有更多了");
                }
            } else {
                int count = fragment.dataSource.getLastBatchSize();
                fragment.adapter.notifyItemRangeInserted(0, count);
                // New items take indices 0 to count-1, so index count is the old first item. If
                // the list holds only this batch (loaded 5, batch 5), that index would be past the
                // end, so it scrolls to 4 instead.
                count = (fragment.dataSource.getLoadedCount() <= count ?
                        count - 1 : count);
                CommonUtils.scrollRecyclerTo(fragment.recyclerView, fragment.layoutManager, null, count);
            }
        }
    }
}
