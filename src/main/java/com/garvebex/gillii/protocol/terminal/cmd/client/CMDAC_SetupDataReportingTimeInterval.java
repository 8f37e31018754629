/*
 * Builds the 0xAC request that sets how often a device reports data, together with a control-way
 * value. The constructor fills three @Expose fields, and getBytes serializes this object to JSON,
 * logs it and frames it with the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 设置设备的数据上报时间间隔
 */
public class CMDAC_SetupDataReportingTimeInterval extends ClientCommand {
    @Expose
    public String devid;
    /**
     * 时间间隔
     */
    @Expose
    public int interval;

    /**
     * 控制方式
     */
    @Expose
    public int deviceWay;

    public CMDAC_SetupDataReportingTimeInterval(String devid, int interval, int deviceWay) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xAC;

        // interval and deviceWay are stored as given, with no check on their units or ranges.
        this.devid = devid;
        this.interval = interval;
        this.deviceWay = deviceWay;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDAC_SetupDataReportingTimeInterval.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
