/*
 * Lets the user add a timer for one device, made of a start time, an on/off state, a repeat
 * schedule and an optional duration that adds a second, switch-off task. Saving checks each new
 * task against the tasks held by DeviceListManager, then sends them to the device for the given
 * way on the thread pool. On success it merges them into that list and returns the inserted range
 * to the caller. timerTasks is rebuilt on each save and is read both by the pool thread and by
 * finishWithResult.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;
import app.ble.gatt.DeviceListManager;

import com.garvebex.gillii.protocol.terminal.object.DeviceTimerTask;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.GroupSelectDialog;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class TimerAddActivity extends BaseActivity{
    private ViewGroup durationView;
    /**
     * When checked, saving also adds a switch-off task after the entered minutes, and the start
     * task is forced on.
     */
    private CheckBox durationCheckBox;
    private TimePicker timePicker;
    /**
     * Holds the duration in minutes; while a duration is set, its hint shows the largest value
     * that still ends the same day.
     */
    private EditText timeEdit;

    /**
     * 重复选项文字.
     */
    TextView repeatValueView;

    private ImageButton switchButton;
    private String deviceId;
    private int way;
    /**
     * Holds the state of the start task, following the switch's selected state, but it is true
     * whenever a duration is set.
     */
    private boolean switchOn;
    private LoadingDialog loadingDialog;

    /**
     * Holds the repeat schedule of the new tasks. It starts at 0, which hasConflict treats as
     * clashing with tasks of any schedule at the same time.
     */
    int schedule;

    /**
     * 一天最大的分钟数.
     */
    private final int maxMinuteOfDay = 24 * 60 - 1;

    /**
     * 定时任务.
     */
    private final List<DeviceTimerTask> timerTasks = new ArrayList<>(3);

    /**
     * 重复所选项.
     */
    private final String[] repeatOptions = new String[]{
            "每天", "每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.argb(90, 0, 0, 0));

        setContentView(R.layout.activity_timer_add);

        deviceId = getIntent().getStringExtra("deviceId");
        way = getIntent().getIntExtra("way", 1);

        timePicker = findViewById(R.id.tp_time_picker);
        timePicker.setIs24HourView(true);

        repeatValueView = findViewById(R.id.tv_repeat_value);

        switchButton = findViewById(R.id.ib_timer_switch);

        timeEdit = findViewById(R.id.et_timer_time);
        durationView = findViewById(R.id.fl_timer_duration_view);
        durationCheckBox = findViewById(R.id.cb_timer_time_duration);

        bindListeners();
    }

    /**
     * 绑定事件监听器.
     */
    private void bindListeners() {
        findViewById(R.id.iv_timer_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.iv_timer_ok).setOnClickListener(this::onClick);
        findViewById(R.id.fl_timer_repeat_view).setOnClickListener(this::onClick);
        switchButton.setOnClickListener(this::onClick);

        //持续时间选择
        durationCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking forces switchOn true and locks the switch; unchecking restores switchOn
            // from the switch's selected state, so the earlier on/off choice comes back.
            durationView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            switchButton.setEnabled(!isChecked);
            if (isChecked) {
                switchOn = true;
            } else {
                switchOn = switchButton.isSelected();
            }
        });

        timePicker.setOnTimeChangedListener((view, hour, minute) -> {
            // A disabled switch means a duration is set, so the hint then gives the minutes left
            // until 23:59; at 22:30 it is 1439 - 1320 - 30 = 89.
            if (!switchButton.isEnabled()) {
                int max = maxMinuteOfDay - hour * 60 - minute;
                timeEdit.setHint(Integer.toString(max));
            }
        });
    }

    /**
     * 保存定时任务.
     */
    private void saveTimer() {
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        // Cleared on each save, so tasks kept from an earlier attempt that stopped at a check are
        // not sent twice.
        if (!timerTasks.isEmpty()) timerTasks.clear();

        DeviceTimerTask task = new DeviceTimerTask(way, schedule, hour, minute, switchOn);
        if (hasConflict(schedule, hour, minute)) {
            CommonUtils.showSingleToast(this, R.string.timer_exist);
            return;
        }
        timerTasks.add(task);

        //选择持续时间的话，添加定时关闭任务
        if (durationCheckBox.isChecked()) {
            int duration;
            try {
                // Empty or non-numeric text makes Integer.valueOf throw, which cancels the save
                // with a toast; the hint is never used as a value.
                duration = Integer.valueOf(timeEdit.getText().toString());
            } catch (Exception e) {
                CommonUtils.showSingleToast(this, "请输入正确的时间");
                return;
            }

            // Applies the same limit as the hint, so the switch-off time stays within the day; at
            // 08:15 the maximum is 1439 - 480 - 15 = 944 minutes.
            int max = maxMinuteOfDay - hour * 60 - minute;
            if (duration > max) {
                String message = String.format("持续时间不得超过%d分钟", max);
                CommonUtils.showSingleToast(this, message);
                return;
            }
            // Zero or a negative number passes the limit but adds no switch-off task, so only the
            // start task is saved.
            if (duration > 0) {
                // For example, 08:50 plus 75 minutes gives endMinute 125, then endHour 8 + 2 = 10
                // and endMinute 5, so 10:05; the limit above keeps endHour at 23 or below.
                int endMinute = minute + duration;
                int endHour = hour + endMinute / 60;
                endMinute %= 60;
                DeviceTimerTask off = new DeviceTimerTask(way, schedule, endHour, endMinute, false);
                if (hasConflict(schedule, endHour, endMinute)) {
                    CommonUtils.showSingleToast(this, R.string.timer_duration_exist);
                    return;
                }
                timerTasks.add(off);
            }
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.show();
        // The device call runs off the UI thread. On success the result is returned on the UI
        // thread, which also reads the shared list, and the loading dialog is closed in onDestroy.
        ThreadPoolManager.getInstance().addTask(() -> {
            if (DeviceCommands.getInstance().addDeviceTimer(deviceId, way, timerTasks)) {
                runOnUiThread(this::finishWithResult);
            } else {
                runOnUiThread(() -> {
                    LoadingDialog.dismiss(loadingDialog);
                    CommonUtils.showSingleToast(this, R.string.fail_to_add_timer);
                });
            }
        });
    }

    /**
     * 返回设置结果.
     */
    private void finishWithResult() {
        // The shared list keeps a separator entry per schedule followed by its tasks, ordered by
        // schedule. New tasks go after the last entry whose schedule is not greater. A separator
        // goes first when that entry's schedule is smaller, there is no such entry, or the list
        // is empty.
        Intent data = new Intent();
        //当前列表
        List<DeviceTimerTask> tasks = DeviceListManager.getInstance().getTimerTasks();
        //插入位置
        int position = 0;
        //总数量
        int count;
        //新增数量
        int insertCount = timerTasks.size();

        //如果没有任务，先插入该周历的隔断项
        if (tasks.size() == 0) {
            tasks.add(new DeviceTimerTask(schedule));
            tasks.addAll(timerTasks);
            count = insertCount + 1;
        } else {
            count = insertCount;
            // Walks from the end to the last entry whose schedule is not greater than the new one.
            // With schedules [1, 1, 3, 3] and new schedule 2, indices 3 and 2 are skipped and the
            // loop stops at index 1, so position is 2. If every schedule is greater, position
            // stays 0.
            for (int index = tasks.size() - 1; index >= 0; index--) {
                DeviceTimerTask task = tasks.get(index);
                if (task.getSchedule() > schedule) {
                    continue;
                }
                position = index + 1;
                break;
            }
            //带隔断的插入：前一项的周历更小，或所有周历都更大
            if (position == 0 || tasks.get(position - 1).getSchedule() < schedule) {
                timerTasks.add(0, new DeviceTimerTask(schedule));
                count = insertCount + 1;
            }
            tasks.addAll(position, timerTasks);
        }
        // position and count cover the new rows including any separator, while addTimer counts
        // only the timer tasks. A start and switch-off pair with a new separator at position 2
        // gives position 2, count 3 and addTimer 2.
        data.putExtra("position", position);
        data.putExtra("count", count);
        data.putExtra("addTimer", insertCount);

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 判断定时器时间是否冲突.
     *
     * @param schedule 周历配置.
     * @param hour     时.
     * @param minute   分.
     * @return true 冲突.
     */
    private boolean hasConflict(int schedule, int hour, int minute) {
        // Two tasks clash when hour and minute match and either is daily (schedule 0) or both
        // share the same schedule. Separator entries (timerType 1, at 00:00) are no tasks.
        for (DeviceTimerTask task : DeviceListManager.getInstance().getTimerTasks()) {
            // For example, a new task at 07:00 with schedule 3 clashes with a 07:00 task of
            // schedule 0 or 3, but not with one of schedule 2.
            if (task.timerType() == 0 && task.getHour() == hour && task.getMinute() == minute) {
                if (schedule == 0 || task.getSchedule() == 0 || task.getSchedule() == schedule) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示重复选择器.
     */
    private void showRepeatPicker() {
        GroupSelectDialog<String> dialog = new GroupSelectDialog<>(this, repeatOptions);
        dialog.setItemSelectListener(new TimerOptionPickerCallback(this));
        dialog.setTitle(R.string.timer_repeat);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_timer_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_timer_ok:
                saveTimer();
                break;
            case R.id.fl_timer_repeat_view:
                showRepeatPicker();
                break;
            case R.id.ib_timer_switch:
                // Toggles the selected state and copies it into switchOn. While a duration is set
                // the button is disabled and gets no clicks, so the forced on state stays.
                switchButton.setSelected(switchOn = !switchButton.isSelected());
                break;
        }
    }

    @Override
    public void onDestroy() {
        LoadingDialog.dismiss(loadingDialog);
        super.onDestroy();
    }
}
