/*
 * Builds the 0xD5 request that adds timer tasks to one way of a central-control device, then hands
 * this object to the inherited two-argument getBytes helper.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.DeviceTimerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加中控设备的定时任务
 */
public class CMDD5_AddCentralControlDeviceTimer extends ClientCommand {
    @Expose
    private String deviceId;
    @Expose
    private int way;

    @Expose
    private List<DeviceTimerTask> timerTasks;

    public CMDD5_AddCentralControlDeviceTimer(String deviceId, int way, List<DeviceTimerTask> timerTasks) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xD5;

        this.deviceId = deviceId;
        this.way = way;

        // Copies the caller's list so later changes to it don't alter this command. The copy is
        // shallow, so the DeviceTimerTask objects are still shared, and a null list throws
        // NullPointerException here.
        this.timerTasks = new ArrayList<>(timerTasks.size());
        this.timerTasks.addAll(timerTasks);
    }

    @Override
    public byte[] getBytes() {
        return getBytes(this, true);
    }
}
