/*
 * Builds the 0xD7 request that deletes one timer task of a central-control device. The task is
 * identified by device ID, switch way, schedule, hour and minute, and this object goes to the
 * inherited two-argument getBytes helper for encoding.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;

/**
 * 删除中控设备的定时任务
 */
public class CMDD7_DeleteCentralControlDeviceTimer extends ClientCommand {
    @Expose
    public String devid;
    @Expose
    public int switcherWay;
    @Expose
    public int schedule;
    @Expose
    public int hour;
    @Expose
    public int minute;

    public CMDD7_DeleteCentralControlDeviceTimer(String devid, int switcherWay, int schedule, int hour, int minute) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xD7;

        this.devid = devid;
        this.switcherWay = switcherWay;
        this.schedule = schedule;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public byte[] getBytes() {
        return getBytes(this, true);
    }
}
