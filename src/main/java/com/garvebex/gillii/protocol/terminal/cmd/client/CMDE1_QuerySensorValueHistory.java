/*
 * Builds the 0xE1 query for a device's sensor value history on a given date. It serializes this
 * object's queryDate and devid fields to JSON, which ProtocolUtil frames with the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 查询传感器值的历史
 */
public class CMDE1_QuerySensorValueHistory extends ClientCommand {
    @Expose
    public String queryDate;
    @Expose
    public String devid;

    /**
     * Takes queryDate before devid, the opposite order from CMDB1, so swapped string arguments
     * still compile.
     */
    public CMDE1_QuerySensorValueHistory(String queryDate, String devid) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xE1;

        this.queryDate = queryDate;
        this.devid = devid;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDE1_QuerySensorValueHistory.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
