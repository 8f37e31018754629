/*
 * Lists plant species from the shared PlantSpeciesPager in a RecyclerView, with a trailing row of
 * type 1 that reads either load more or nothing here. getItemCount refreshes itemCount from the
 * pager, and getItemViewType and onBindViewHolder compare positions with that cached value, so the
 * count has to be read before rows are typed or bound. Tapping a plant row stores it in
 * selectedSpecies and shows the confirm dialog given through setListener; tapping its icon opens
 * the image screen for that species. The species array is fetched from the pager once, in the
 * constructor.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.la.R;
import com.garvebex.la.ui.PlantImageShowActivity;
import com.garvebex.la.ui.view.ConfirmDialog;

import app.ble.gatt.PlantSpeciesPager;

/**
 * 绿植列表适配器
 */

public class PlantAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private RequestOptions options;
    private PlantSpecies[] species;
    /**
     * Number of plant rows, refreshed on every getItemCount call and used to tell plant rows from
     * the trailing row.
     */
    int itemCount;
    /**
     * Starts as an empty species so the field is not null before any row is tapped.
     */
    public PlantSpecies selectedSpecies;

    /**
     * Confirm dialog set through setListener; a plant row tap calls it, so it must be set before
     * rows can be tapped.
     */
    private ConfirmDialog listener;
    PlantSpeciesPager store;
    Handler handler;
    private Activity activity;

    public PlantAdapter(Activity activity, Handler handler) {
        this.inflater = LayoutInflater.from(activity);
        this.handler = handler;
        this.activity = activity;
        store = PlantSpeciesPager.getInstance();
        // The array is taken once here, and binding indexes into it by position.
        species = store.getPage();
        selectedSpecies = new PlantSpecies();
        // Plant images are shown without transformation and fall back to the default flower image
        // while loading and on failure.
        options = RequestOptions.noTransformation()
                .error(R.drawable.flower_header)
                .placeholder(R.drawable.flower_header);
    }

    @Override
    public int getItemCount() {
        //列表中有限数量的绿植和一个可选的加载更多项
        itemCount = store.getVisibleCount();
        //判断是否还有待加载资源
        if (!store.hasMore() && itemCount != 0) {
            return itemCount;
        }
        //还有待加载资源或列表为空时，末尾附加一项
        return itemCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the cached plant count are plant rows (type 0); the one position equal
        // to it is the trailing row (type 1).
        if (position < itemCount) {
            return 0;
        }
        //最后一项是加载更多
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only plant holders are filled here; the trailing row is handled below.
        if (holder != null && holder instanceof PlantHolder) {
            PlantSpecies plant = species[position];
            // Placeholder rows get the default image and fixed text, clear the holder's plant,
            // and return before the holder's position is assigned.
            if (position >= itemCount || species[position] == null) {
                ImageView icon = ((PlantHolder) holder).icon;
                Glide.with(activity)
                        .load(R.drawable.flower_header)
                        .into(icon);
                ((PlantHolder) holder).nameView.setText("未知植物");
                ((PlantHolder) holder).introView.setText("");
                ((PlantHolder) holder).plant = null;
                return;
            }
            ((PlantHolder) holder).plant = plant;
            ((PlantHolder) holder).position = position;
            ((PlantHolder) holder).nameView.setText(plant.plantName);
            ((PlantHolder) holder).introView.setText(plant.introduction);
            ImageView icon = ((PlantHolder) holder).icon;
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                    .load(plant.imgURL);
            requestBuilder.apply(options);
            requestBuilder.into(icon);
        }

        if (holder instanceof LoadMoreHolder) {
            TextView loadMoreView = ((LoadMoreHolder) holder).loadMoreView;
            // The trailing row reads load more while plants are listed and nothing here when the
            // list is empty.
            if (itemCount != 0) {
                loadMoreView.setText("加载更多");
            } else {
                loadMoreView.setText("什么都没有");
            }
            if (!loadMoreView.hasOnClickListeners()) {
                loadMoreView.setOnClickListener(new RefreshClickListener(this));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the trailing row; any other type is a plant row.
        if (viewType == 1) {
            View item = inflater.inflate(R.layout.item_plant_load_more,
                    parent, false);
            return new LoadMoreHolder(item);
        }
        View item = inflater.inflate(R.layout.item_plant_layout,
                parent, false);
        if (item != null) {
            return new PlantHolder(item);
        }
        return null;
    }

    public void setListener(ConfirmDialog dialog) {
        listener = dialog;
    }

    /**
     * 绿植列表项持有者
     */
    class PlantHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView nameView;
        private TextView introView;
        private PlantSpecies plant;
        private int position;

        public PlantHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.plant_icon);
            nameView = itemView.findViewById(R.id.item_plant_name);
            introView = itemView.findViewById(R.id.item_plant_des);
            // The row and its icon share one handler, which branches on the id of the clicked
            // view.
            itemView.setOnClickListener(this::onClick);
            icon.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Placeholder rows set plant to null, so taps on them do nothing.
            if (plant == null) {
                return;
            }
            if (id == R.id.item_plant) {
                // The tapped plant is kept in the public selectedSpecies field and named in the
                // dialog message.
                selectedSpecies = plant;
                listener.setMessage("添加任务 " + selectedSpecies.plantName + " ?");
                listener.show();
            }
            if (id == R.id.plant_icon) {
                Intent intent = new Intent(activity, PlantImageShowActivity.class);
                // Position and plant id travel as extras, and request code 0 lets the activity
                // match the returned result.
                intent.putExtra("position", position);
                intent.putExtra("plantId", plant.plantId);
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * 加载更多项持有者
     */
    class LoadMoreHolder extends RecyclerView.ViewHolder {

        private TextView loadMoreView;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            loadMoreView = itemView.findViewById(R.id.load_more);
            // The listener is attached once, when the holder is created.
            loadMoreView.setOnClickListener(new NestedRefreshClickListener(this, PlantAdapter.this));
        }
    }
}
