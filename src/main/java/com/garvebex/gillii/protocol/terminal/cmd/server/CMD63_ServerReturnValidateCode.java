/*
 * Converts a command whose JSON body carries one uuid string, and is the base of
 * CMD69_ServerReturnValidateCode. fromBytes takes the first byte as the command byte, parses the
 * rest with the exclude-annotation Gson instance and copies uuid into this instance. getBytes
 * serializes it back and passes the JSON with CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD63_ServerReturnValidateCode extends ServerCommand {
    @Expose
    public String uuid;

    public CMD63_ServerReturnValidateCode() {
        CMDByte = 0x63;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        // Requires at least the command byte; everything after it is treated as JSON.
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        String jsonStr = new String(contentData);
        if (LogUtil.isLoggable(0)) LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        CMD63_ServerReturnValidateCode obj = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonStr, CMD63_ServerReturnValidateCode.class);
        uuid = obj.uuid;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + jsonStr, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "uuid:" + uuid;
    }
}
