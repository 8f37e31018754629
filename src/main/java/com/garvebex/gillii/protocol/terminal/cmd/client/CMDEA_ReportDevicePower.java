/*
 * Builds the 0xEA report of whether a device way is on, with offType giving how it was switched
 * off. The constructor fills four private @Expose fields, and getBytes serializes this object to
 * JSON, logs it and frames it with the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 上报设备的开关情况
 */
public class CMDEA_ReportDevicePower extends ClientCommand {
    @Expose
    private String deviceId;
    @Expose
    private int way;
    @Expose
    private boolean on;

    /**
     * 关闭方式
     */
    @Expose
    private int offType;

    public CMDEA_ReportDevicePower(String deviceId, int way, boolean on, int offType) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xEA;

        // offType is stored even when on is true, since nothing here ties the two values together.
        this.deviceId = deviceId;
        this.way = way;
        this.on = on;
        this.offType = offType;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDEA_ReportDevicePower.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
