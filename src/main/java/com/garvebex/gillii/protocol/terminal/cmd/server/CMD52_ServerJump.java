/*
 * Converts a command carrying an ip string and a port number as JSON. fromBytes takes the first
 * byte as the command byte, parses the rest with the exclude-annotation Gson instance and copies
 * both values into this instance. getBytes serializes the same @Expose fields with that instance
 * and passes the JSON with CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD52_ServerJump extends ServerCommand {
    @Expose
    public String ip;
    @Expose
    public int port;

    public CMD52_ServerJump() {
        CMDByte = 0x52;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        // Requires at least the command byte.
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        String jsonStr = new String(contentData);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD52_ServerJump.class.getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        CMD52_ServerJump obj = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonStr, CMD52_ServerJump.class);
        ip = obj.ip;
        // A port missing from the JSON stays at the int default 0.
        port = obj.port;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD52_ServerJump.class.getName() + "生成的JSON串为:\n" + jsonStr, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "ip:" + ip + ", port:" + port;
    }
}
