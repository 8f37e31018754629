/*
 * Builds the 0xDD request for a device's warning messages from a query date, limited to num
 * entries. getBytes serializes this object's three @Expose fields to JSON, logs the string and
 * frames it with the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 获取告警信息
 */
public class CMDDD_GetWarningMsg extends ClientCommand {
    @Expose
    public String devid;

    @Expose
    public String querydDate;

    /**
     * 需要获取的数量
     */
    @Expose
    public int num;

    public CMDDD_GetWarningMsg(String devid, String querydDate, int num) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xDD;

        // num is stored as given, so a zero or negative count reaches the receiver unchanged.
        this.devid = devid;
        this.querydDate = querydDate;
        this.num = num;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDDD_GetWarningMsg.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
