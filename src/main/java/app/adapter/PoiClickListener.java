/*
 * Row click handler for POI results that moves the single selection to the clicked row, redraws
 * the old and new rows, marks a selection as pending and posts the row's coordinates to the
 * adapter's handler with what set to 1.
 */
package app.adapter;

import android.os.Message;
import android.view.View;

/**
 * 地理位置POI列表项点击监听器
 */
class PoiClickListener implements View.OnClickListener {
    
    final PoiAdapter.PoiHolder holder;
    final PoiAdapter adapter;

    PoiClickListener(PoiAdapter.PoiHolder holder, PoiAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        //如果点击的是已经选中的项，直接忽略
        if (holder.boundPosition != adapter.selectedPosition) {
            // Set first so that the next consumePending call reports this click.
            adapter.selectPending = true;
            //恢复选中项的样式
            if (adapter.selectedPosition >= 0 && adapter.selectedPosition < adapter.count) {
                adapter.items[adapter.selectedPosition].selected = false;
                adapter.notifyItemChanged(adapter.selectedPosition);
            }
            adapter.items[holder.boundPosition].selected = true;
            adapter.notifyItemChanged(holder.boundPosition);
            // selectedPosition changes only after the old row was cleared, because that step reads
            // the previous value.
            adapter.selectedPosition = holder.boundPosition;
            //通知用户选择了确定的地点
            Message.obtain(adapter.handler, 1, adapter.items[holder.boundPosition].latLng)
                    .sendToTarget();
        }
    }
}
