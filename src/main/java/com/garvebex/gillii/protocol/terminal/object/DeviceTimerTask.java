/*
 * Models a device timer: one constructor fills switch, schedule, time and enabled state for a
 * task, the other only a schedule and its weekday label for choosing a repeat. Equality and
 * hashing use switcherWay, schedule, hour and minute, while ordering uses schedule, then hour,
 * then minute. The HH:mm text is built once and cached on first request.
 */
package com.garvebex.gillii.protocol.terminal.object;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * @ 描述 定时器实体类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class DeviceTimerTask implements Comparable<DeviceTimerTask> {

    @Override
    public boolean equals(Object o) {
        if (o instanceof DeviceTimerTask) {
            DeviceTimerTask that = (DeviceTimerTask) o;
            return that.switcherWay == switcherWay
                    && that.hour == hour && that.minute == minute & that.schedule == schedule;
        }
        return false;
    }

    @Expose
    private int switcherWay;
    @Expose
    private int hour;
    @Expose
    private int minute;
    @Expose
    private boolean on;
    @Expose
    private int schedule;
    private String time;
    private final String repeat;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    //定时任务执行设定
    public DeviceTimerTask(int switcherWay, int schedule, int hour, int minute, boolean isAdd) {
        this.switcherWay = switcherWay;
        this.schedule = schedule;
        this.hour = hour;
        this.minute = minute;
        this.on = isAdd;
        this.repeat = null;
    }

    // Leaves switcherWay, hour and minute at 0 and on false; 1 to 7 give Monday through Sunday
    // labels and any other value, such as 0, gives the every-day label.
    public DeviceTimerTask(int chooseRepeat) {
        this.schedule = chooseRepeat;
        switch (chooseRepeat) {
            case 1:
                repeat = "每周一";
                break;
            case 2:
                repeat = "每周二";
                break;
            case 3:
                repeat = "每周三";
                break;
            case 4:
                repeat = "每周四";
                break;
            case 5:
                repeat = "每周五";
                break;
            case 6:
                repeat = "每周六";
                break;
            case 7:
                repeat = "每周日";
                break;
            default:
                repeat = "每天";
        }
    }

    public String getRepeat() {
        return repeat;
    }


    //开关启用状态
    public boolean getStatus() {
        return on;
    }

    // Builds a zero-padded HH:mm string on first call and caches it; hour 7 and minute 5 give
    // "07:05", hour 14 and minute 30 give "14:30".
    public String getTime() {
        if (!TextUtils.isEmpty(time)) return this.time;
        StringBuilder content = new StringBuilder();
        if (hour < 10) content.append("0");
        content.append(hour);
        content.append(":");
        if (minute < 10) content.append("0");
        content.append(minute);
        this.time = content.toString();
        return this.time;
    }

    public int getSchedule() {
        return schedule;
    }

    // Returns 1 for tasks made by the repeat constructor, whose label is never empty, and 0 for
    // those made by the task constructor, which sets repeat to null.
    public int timerType() {
        return TextUtils.isEmpty(repeat) ? 0 : 1;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + switcherWay;
        result = 31 * result + hour;
        result = 31 * result + minute;
        result = 31 * result + schedule;
        return result;
    }

    // Sorts by schedule first, then hour, then minute, so all tasks for one schedule stay together
    // in time order.
    @Override
    public int compareTo(@NonNull DeviceTimerTask o) {
        if (this.schedule < o.schedule) return -1;
        else if (this.schedule > o.schedule) return 1;
        else {
            if (this.hour > o.hour) return 1;
            else if (this.hour < o.hour) return -1;
            else {
                return Integer.compare(this.minute, o.minute);
            }
        }
    }
}
