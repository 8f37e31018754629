/*
 * Converts a command whose JSON body carries one groupId string. fromBytes takes the first byte as
 * the command byte, parses the rest with the exclude-annotation Gson instance and copies groupId
 * into this instance. getBytes serializes it back and passes the JSON with CMDByte to
 * ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD78_ServerDelGroupSucc extends ServerCommand {
    @Expose
    public String groupId;

    public CMD78_ServerDelGroupSucc() {
        CMDByte = 0x78;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        // Requires at least the command byte; with data of length n, the JSON is the last n - 1
        // bytes.
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        String jsonStr = new String(contentData);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD78_ServerDelGroupSucc.class.getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        CMD78_ServerDelGroupSucc obj = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonStr, CMD78_ServerDelGroupSucc.class);
        groupId = obj.groupId;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD78_ServerDelGroupSucc.class.getName() + "生成的JSON串为:\n" + jsonStr, 0);
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "groupId:" + groupId;
    }
}
