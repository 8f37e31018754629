/*
 * Shows the device timer tasks held by DeviceListManager and picks a timer layout or a repeat
 * layout from each task's timerType. Timer rows show a time and a status icon, and a long press
 * records the task's index in the list and opens a delete confirmation dialog built with the
 * TimerActivity. That index is exposed through getSelectedIndex.
 */
package app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvebex.gillii.protocol.terminal.object.DeviceTimerTask;
import com.garvebex.la.R;
import com.garvebex.la.ui.TimerActivity;
import com.garvebex.la.ui.view.ConfirmDialog;

import app.ble.gatt.DeviceListManager;

import java.util.List;
import java.util.Locale;

/**
 * 定时管理列表适配器
 */
public class TimerAdapter extends RecyclerView.Adapter {

    private List<DeviceTimerTask> tasks;
    private TimerActivity activity;
    private String deviceId;

    private int selectedIndex;

    public TimerAdapter(TimerActivity activity, String id) {
        this.activity = activity;
        deviceId = id;
        // The adapter keeps the list reference from DeviceListManager and reads it on every count
        // and bind.
        tasks = DeviceListManager
                .getInstance()
                .getTimerTasks();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list returns type 0 instead of indexing into it.
        if (tasks.isEmpty()) {
            return 0;
        }
        return tasks.get(position).timerType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the list are skipped, so a list that shrank before rebinding
        // does not throw here.
        if (position >= tasks.size()) {
            return;
        }

        DeviceTimerTask task = tasks.get(position);
        if (holder instanceof TimerHolder) {
            ((TimerHolder) holder).bind(task);
        } else if (holder instanceof RepeatHolder) {
            ((RepeatHolder) holder).repeatView.setText(task.getRepeat());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 如果是重复设置项，渲染重复项布局，否则渲染定时任务项
        if (viewType == 1) {
            View item = LayoutInflater.from(activity).inflate(
                    R.layout.item_device_timer_repeat,
                    parent,
                    false
            );
            return new RepeatHolder(item);
        } else {
            View item = LayoutInflater.from(activity).inflate(
                    R.layout.item_device_timer,
                    parent,
                    false
            );
            return new TimerHolder(item);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 弹出确认删除框
     * @param time  定时的时间
     */
    private void confirmDelete(String time) {
        // The activity is passed both as context and as the dialog's second argument, and the
        // message names the row's displayed time.
        ConfirmDialog dialog = new ConfirmDialog(activity, activity);
        dialog.setTitle("删除");
        dialog.setMessage(String.format(Locale.CHINA, "删除 %s 的定时？", time));
        dialog.show();
    }

    /**
     * 定时列表项持有者
     */
    class TimerHolder extends RecyclerView.ViewHolder {

        private DeviceTimerTask task;

        TextView timeView;
        ImageView statusIcon;

        public TimerHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_timer_time);
            statusIcon = itemView.findViewById(R.id.iv_timer_status);
            itemView.setOnLongClickListener(
                    v -> {
                        // indexOf finds the first task equal to the bound one, giving the index
                        // read through getSelectedIndex.
                        selectedIndex = tasks.indexOf(task);
                        confirmDelete(timeView.getText().toString());
                        return true;
                    }
            );
        }

        public void bind(DeviceTimerTask t) {
            // The task is kept for the long-press handler, which looks it up again in the list.
            task = t;
            timeView.setText(task.getTime());
            statusIcon.setSelected(task.getStatus());
        }
    }

    /**
     * 重复项持有者，显示具体重复项
     */
    class RepeatHolder extends RecyclerView.ViewHolder {

        TextView repeatView;

        public RepeatHolder(View itemView) {
            super(itemView);
            repeatView = itemView.findViewById(R.id.tv_timer_repeat);
        }
    }
}
