package app.adapter;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final PlantAdapter adapter;

    RefreshClickListener(PlantAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while empty. After a successful load it redraws and sends message 3.
        if(adapter.itemCount == 0) return;
        if (adapter.store.loadMore()) {
            adapter.notifyDataSetChanged();
            adapter.handler.sendEmptyMessage(3);
        }
    }
}
