/*
 * Builds the 0xD9 query for the timer task list of one switch way on a central-control device. It
 * serializes this object's devid and switcherWay fields to JSON, which ProtocolUtil frames with
 * the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 查询中控设备的定时任务列表
 */
public class CMDD9_QueryCentralControlDeviceTimerList extends ClientCommand {
    @Expose
    public String devid;
    @Expose
    public int switcherWay;

    public CMDD9_QueryCentralControlDeviceTimerList(String devid, int switcherWay) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xD9;

        this.devid = devid;
        this.switcherWay = switcherWay;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        // Guarding with isLoggable avoids building the log text when level 0 logging is off.
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDD9_QueryCentralControlDeviceTimerList.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
