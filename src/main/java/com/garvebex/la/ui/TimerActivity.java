package com.garvebex.la.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.account.auth.DeviceCommands;
import app.adapter.TimerAdapter;
import app.ble.gatt.DeviceListManager;

import com.garvebex.gillii.protocol.terminal.object.DeviceTimerTask;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.ConfirmDialog;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定时列表页面: the timers of one output (way 1 water, 2 spray, 3 light) of a central-control
 * device. The list is the shared DeviceListManager timer list, grouped by schedule: a separator
 * entry per schedule followed by its timers. A long press on a row asks to delete it (TimerAdapter),
 * the add icon opens TimerAddActivity.
 */
public class TimerActivity extends BaseActivity implements ConfirmDialog.DialogClickListener {

    SwipeRefreshLayout refreshLayout;
    List<DeviceTimerTask> timers;
    /**
     * Rows removed by the last delete (the timer, and its separator when it was the last of its
     * schedule); left empty when the delete failed.
     */
    final List<DeviceTimerTask> removedTimers = new ArrayList<>();
    /**
     * First row of the last delete.
     */
    int selectedPosition;
    TimerAdapter adapter;
    private TextView emptyView;
    private String deviceId;
    private int way;
    private final Handler handler = new TimerHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timer);
        deviceId = getIntent().getStringExtra("deviceId");
        way = getIntent().getIntExtra("way", 1);
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.tv_top_title)).setText(
                (TextUtils.isEmpty(name) ? "" : name) + "定时");
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.iv_timer_add).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_timer_empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_timer_refresh);
        refreshLayout.setOnRefreshListener(this::loadTimers);

        // The shared list may still hold another output's timers.
        timers = DeviceListManager.getInstance().getTimerTasks();
        timers.clear();
        adapter = new TimerAdapter(this, deviceId);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_timer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadTimers();
    }

    /**
     * Queries the output's timers and shows them grouped by schedule (message 1), or the failure
     * text (message 3).
     */
    private void loadTimers() {
        refreshLayout.setRefreshing(true);
        ThreadPoolManager.getInstance().addTask(() -> {
            List<DeviceTimerTask> list = DeviceCommands.getInstance().queryDeviceTimerList(deviceId, way);
            if (list == null) {
                handler.sendEmptyMessage(3);
                return;
            }
            List<DeviceTimerTask> sorted = new ArrayList<>(list);
            Collections.sort(sorted);
            List<DeviceTimerTask> rows = new ArrayList<>();
            for (DeviceTimerTask task : sorted) {
                if (rows.isEmpty() || rows.get(rows.size() - 1).getSchedule() != task.getSchedule()) {
                    rows.add(new DeviceTimerTask(task.getSchedule()));
                }
                rows.add(task);
            }
            handler.post(() -> {
                timers.clear();
                timers.addAll(rows);
                handler.sendEmptyMessage(1);
            });
        });
    }

    /**
     * Shows the empty text when there is no timer.
     */
    final void updateListState() {
        emptyView.setVisibility(timers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.iv_timer_add:
                Intent intent = new Intent(this, TimerAddActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("way", way);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TimerAddActivity has already put the new rows into the shared list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            adapter.notifyItemRangeInserted(data.getIntExtra("position", 0), data.getIntExtra("count", 0));
            updateListState();
        }
    }

    /**
     * The delete confirmation of TimerAdapter: button 1 deletes the long-pressed timer on the
     * device, then message 0 removes its rows.
     */
    @Override
    public void onDialogClick(int which, DialogInterface dialog) {
        dialog.dismiss();
        int position = adapter.getSelectedIndex();
        if (which != 1 || position < 0 || position >= timers.size()) {
            return;
        }
        DeviceTimerTask task = timers.get(position);
        List<DeviceTimerTask> rows = new ArrayList<>();
        // The last timer of a schedule takes its separator with it.
        boolean alone = position > 0 && timers.get(position - 1).timerType() == 1
                && (position + 1 == timers.size() || timers.get(position + 1).timerType() == 1);
        if (alone) {
            rows.add(timers.get(position - 1));
        }
        rows.add(task);
        refreshLayout.setRefreshing(true);
        ThreadPoolManager.getInstance().addTask(() -> {
            boolean ok = DeviceCommands.getInstance().deleteDeviceTimer(deviceId, way,
                    task.getSchedule(), task.getHour(), task.getMinute());
            handler.post(() -> {
                removedTimers.clear();
                if (ok) {
                    removedTimers.addAll(rows);
                    selectedPosition = alone ? position - 1 : position;
                }
                handler.sendEmptyMessage(0);
            });
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
