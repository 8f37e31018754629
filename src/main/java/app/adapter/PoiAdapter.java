/*
 * Shows up to 20 POI search results with single selection, copying each result's title, snippet
 * and coordinates into a fixed array of reusable entries. setPoiItems refills the array, while
 * selectFirst and the row click listener move the selection and call notifyItemChanged; the click
 * listener also posts the chosen point to the handler. Row clicks set selectPending and
 * consumePending clears it, so callers can check whether a row was clicked since they last
 * checked.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.garvebex.la.R;

import java.util.List;

/**
 * 地理位置POI搜索返回结果适配器
 */
public class PoiAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    /**
     * Fixed at 20 slots; entries are created on first use and reused across searches, and only the
     * first count of them are valid.
     */
    PoiEntry[] items;
    int count;
    /**
     * Index of the selected entry, or -1 for none.
     */
    int selectedPosition;
    Handler handler;
    boolean selectPending;

    public PoiAdapter(Context context, Handler handler) {
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        items = new PoiEntry[20];
        count = 0;
        selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //依次绑定所有的poi信息项
        PoiEntry item = items[position];
        PoiHolder poiHolder = (PoiHolder) holder;
        poiHolder.boundPosition = position;
        poiHolder.nameView.setText(item.title);
        poiHolder.descView.setText(item.snippet);
        poiHolder.selectIcon.setSelected(item.selected);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = inflater
                .inflate(R.layout.item_poi_info, parent, false);
        return new PoiHolder(item);
    }

    /**
     * 选择搜索结果中的第一项，并返回其坐标
     */
    public LatLonPoint selectFirst() {
        if (count < 1) {
            return null;
        }
        selectedPosition = 0;
        // The first entry is marked, redrawn and its point returned; with no results null is
        // returned and nothing changes.
        items[selectedPosition].selected = true;
        notifyItemChanged(selectedPosition);
        return items[selectedPosition].latLng;
    }

    /**
     * 设置搜索返回结果
     * @param data  poi列表
     */
    public void setPoiItems(List<PoiItem> data) {
        // The old selection flag is cleared first because its entry may be reused for the new
        // results.
        if (selectedPosition >= 0 && selectedPosition < count) {
            items[selectedPosition].selected = false;
        }
        // Null or empty data leaves no rows.
        if (data == null || data.isEmpty()) {
            count = 0;
            return;
        }
        final int len = data.size();
        // Results beyond 20 are dropped: 35 results give a count of 20, 7 give 7.
        count = len > 20 ? 20 : len;
        for (int i = 0; i < count; i++) {
            PoiEntry item = items[i];
            PoiItem poi = data.get(i);
            if (item == null) {
                item = new PoiEntry();
                items[i] = item;
            }
            // Only text and point are overwritten; selected flags are already false, since only
            // the old selected entry had one and it was cleared above.
            item.title = poi.getTitle();
            item.snippet = poi.getSnippet();
            item.latLng = poi.getLatLonPoint();
        }
        selectedPosition = -1;
    }

    /**
     * 检查是否还有待处理的选中操作
     * @return  如果存在待处理项，则返回true并消耗该选中指示；否则返回false
     */
    public boolean consumePending() {
        if (selectPending) {
            selectPending = false;
            return true;
        }
        return false;
    }

    /**
     * POI视图列表项持有者
     */
    class PoiHolder extends RecyclerView.ViewHolder {

        /**
         * Position last bound to this holder, which the click listener uses to find its entry.
         */
        int boundPosition;
        private TextView nameView;
        private TextView descView;
        private ImageView selectIcon;

        public PoiHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_poi_name);
            descView = itemView.findViewById(R.id.tv_poi_description);
            selectIcon = itemView.findViewById(R.id.iv_poi_select);
            itemView.setOnClickListener(new PoiClickListener(this, PoiAdapter.this));
        }
    }

    class PoiEntry {

        private String title;
        private String snippet;
        boolean selected;
        LatLonPoint latLng;
    }
}
