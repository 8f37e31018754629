/*
 * Builds the 0xB1 request for a device's switch-state history on a given date. It serializes this
 * object's two @Expose fields to JSON, and ProtocolUtil frames them with the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 获取设备的历史开关状态
 */
public class CMDB1_GetStatusHistoryMsg extends ClientCommand {
    @Expose
    public String queryDate;
    @Expose
    public String devid;

    /**
     * Takes devid before queryDate, the reverse of CMDE1's constructor, so callers must keep the
     * two strings in this order.
     */
    public CMDB1_GetStatusHistoryMsg(String devid, String queryDate) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xB1;

        this.queryDate = queryDate;
        this.devid = devid;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDB1_GetStatusHistoryMsg.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
