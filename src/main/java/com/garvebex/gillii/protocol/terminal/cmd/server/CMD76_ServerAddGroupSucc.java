/*
 * Converts a command whose JSON body carries groupId and groupName strings, and is the base of
 * CMD7A_ServerModifyGroupSucc. fromBytes takes the first byte as the command byte, parses the rest
 * with the exclude-annotation Gson instance and copies both strings into this instance. getBytes
 * serializes them back and passes the JSON with CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD76_ServerAddGroupSucc extends ServerCommand {
    @Expose
    public String groupId;
    @Expose
    public String groupName;

    public CMD76_ServerAddGroupSucc() {
        CMDByte = 0x76;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        String jsonStr = new String(contentData);
        // getClass() lets a subclass such as CMD7A_ServerModifyGroupSucc log under its own name.
        if (LogUtil.isLoggable(0)) LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        CMD76_ServerAddGroupSucc obj = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonStr, CMD76_ServerAddGroupSucc.class);
        groupId = obj.groupId;
        groupName = obj.groupName;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + jsonStr, 0);
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "groupId:" + groupId + ", groupName:" + groupName;
    }
}
