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
        // Same as RefreshClickListener, but it reaches the adapter through the holder's outer
        // reference and ignores clicks while itemCount is 0.
        if(holder.outer.itemCount == 0) return;
        if (holder.outer.store.loadMore()) {
            holder.outer.notifyDataSetChanged();
            holder.outer.handler.sendEmptyMessage(3);
        }
    }
}
