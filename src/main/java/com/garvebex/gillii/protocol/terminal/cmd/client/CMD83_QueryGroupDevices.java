/*
 * Builds the 0x83 query for the groups that one group controls. It serializes this object's single
 * groupId field to JSON and frames it with the command byte through ProtocolUtil.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 查询群组所控制的分组
 */
public class CMD83_QueryGroupDevices extends ClientCommand {
    @Expose
    public String groupId;

    public CMD83_QueryGroupDevices(String groupId) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0x83;

        this.groupId = groupId;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        // Checked first so the message string is only concatenated when level 0 logging is
        // enabled.
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD83_QueryGroupDevices.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }

    @Override
    public String toString() {
        return "groupId:" + groupId;
    }
}
