package app.adapter;

import android.view.View;

class NestedRefreshClickListener implements View.OnClickListener {

    final PlantAdapter.LoadMoreHolder holder;
    final PlantAdapter adapter;

    NestedRefreshClickListener(PlantAdapter.LoadMoreHolder holder, PlantAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Same as RefreshClickListener, but it is attached when the holder is created and ignores
        // clicks while itemCount is 0.
        if(adapter.itemCount == 0) return;
        if (adapter.store.loadMore()) {
            adapter.notifyDataSetChanged();
            adapter.handler.sendEmptyMessage(3);
        }
    }
}
