/*
 * Shows either a warning list or a daily power-status list in one RecyclerView, with a single text
 * row standing in when the active list is empty. getItemCount recomputes itemCount from the active
 * list, and getItemViewType and onBindViewHolder both depend on that value, so the count has to be
 * read before types and bindings. markHeaderReset makes the next view-type request return -1,
 * which onCreateViewHolder turns into a row with its own fixed text.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvebex.gillii.protocol.terminal.object.CentralControlDeviceWarningMessage;
import com.garvebex.gillii.protocol.terminal.object.DailyPowerStatus;
import com.garvebex.la.R;

import java.util.ArrayList;
import java.util.List;

public class WarningPowerAdapter extends RecyclerView.Adapter {

    /**
     * showHeader is a one-shot flag consumed by getItemViewType. itemCount caches the active
     * list's size from the last getItemCount call.
     */
    private boolean showHeader;
    private int itemCount, mode;
    private Context context;
    private List<CentralControlDeviceWarningMessage> warnings;
    private List<DailyPowerStatus> powerStatuses;

    /**
     * The warnings list is used as given, and mode starts at 0, so warnings are shown until
     * another mode is set.
     */
    public WarningPowerAdapter(Context context, List<CentralControlDeviceWarningMessage> warnings) {
        this.context = context;
        this.warnings = warnings;
        powerStatuses = new ArrayList<>();
    }

    /**
     * Switches to mode 2 and refills the adapter's own list from the argument; it does not notify
     * the RecyclerView.
     */
    public void setPowerStatuses(List<DailyPowerStatus> list){
        mode = 2;
        if(!powerStatuses.isEmpty())
            powerStatuses.clear();
        powerStatuses.addAll(list);
    }

    @Override
    public int getItemCount() {
        // mode 0: warning messages, mode 2: daily power statuses
        if(mode == 0){
            this.itemCount = warnings.size();
        }
        if(mode == 2){
            this.itemCount = powerStatuses.size();
        }
        // an empty list still shows one placeholder row
        return itemCount == 0 ? 1 : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first call after markHeaderReset returns -1, whatever the position, and the
        // flag is cleared at once.
        if(showHeader){
            showHeader = false;
            return -1;
        }
        // Example: mode 0 with no warnings gives itemCount 0, a count of 1, and type 1 for that
        // single row.
        if(position == 0 && itemCount == 0)
            return 1;
        return mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows hold a LoadMoreViewHolder and match neither branch below, so they need
        // no data.
        if(position > itemCount)
            return;
        if(holder instanceof WarningViewHolder){
            CentralControlDeviceWarningMessage warning = warnings.get(position);
            WarningViewHolder warningViewHolder = (WarningViewHolder) holder;
            warningViewHolder.alarmDate.setText(warning.timestamp);
            warningViewHolder.alarmText.setText(warning.toString());
        }

        if(holder instanceof PowerStatusViewHolder){
            DailyPowerStatus powerStatus = powerStatuses.get(position);
            PowerStatusViewHolder powerView = (PowerStatusViewHolder) holder;
            powerView.timeView.setText(powerStatus.timestamp);
            // opType 6 gets a fixed name and an empty type text instead of the way name and type
            // name.
            if(powerStatus.opType == 6){
                powerView.nameView.setText("远程服务");
                powerView.typeView.setText("");
            } else {
                powerView.nameView.setText(powerStatus.getWayNameResId());
                powerView.typeView.setText(powerStatus.getTypeName());
            }
            // statusValue drives the icon's selected state.
            powerView.statusIcon.setSelected(powerStatus.statusValue);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 2 get their list layouts. Type 1 gets the load-more layout with one fixed
        // text, and any other type, such as -1, gets the same layout with a different fixed text.
        if(viewType == 0){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_warning_message_view, parent, false);
            return new WarningViewHolder(itemView);
        }
        if(viewType == 2){
            View itemView = LayoutInflater.from(context).inflate(R.layout.itemr_daily_power_view, parent, false);
            return new PowerStatusViewHolder(itemView);
        }
        if(viewType == 1){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_plant_load_more, parent, false);
            LoadMoreViewHolder viewHolder = new LoadMoreViewHolder(itemView);
            viewHolder.loadMoreView.setText("没有信息");
            return viewHolder;
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_plant_load_more, parent, false);
        LoadMoreViewHolder loadViewHolder = new LoadMoreViewHolder(itemView);
        loadViewHolder.loadMoreView.setText("获取信息失败");
        return loadViewHolder;
    }

    public void markHeaderReset(){
        this.showHeader = true;
    }

    /**
     * Unlike setPowerStatuses, this changes the mode alone. A mode other than 0 or 2 leaves
     * itemCount at its last value.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public class WarningViewHolder extends RecyclerView.ViewHolder{
        TextView alarmDate;
        TextView alarmText;
        public WarningViewHolder(View itemView) {
            super(itemView);
            alarmDate = (TextView) itemView.findViewById(R.id.alarm_date);
            alarmText = (TextView) itemView.findViewById(R.id.alarm_text);
        }
    }

    class PowerStatusViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView, nameView, typeView;
        private ImageView statusIcon;

        public PowerStatusViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_power_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_power_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_power_type);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_power_img);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder{
        private TextView loadMoreView;
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreView = (TextView) itemView.findViewById(R.id.load_more);
        }
    }
}
