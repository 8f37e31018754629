/*
 * Builds the 0xAA request that sets a device's high and low liquid levels. It serializes this
 * object's three @Expose fields to JSON, logs the string and frames it with the command byte via
 * ProtocolUtil.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 设置液位参数
 */
public class CMDAA_SetupLiquidLevel extends ClientCommand {

    @Expose
    public String devid;
    @Expose
    public int highLevel;
    @Expose
    public int lowLevel;

    public CMDAA_SetupLiquidLevel(String devid, int highLevel, int lowLevel) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xAA;

        // highLevel and lowLevel are stored unchecked, so any range or ordering between them is
        // left to the receiver.
        this.devid = devid;
        this.highLevel = highLevel;
        this.lowLevel = lowLevel;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDAA_SetupLiquidLevel.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
