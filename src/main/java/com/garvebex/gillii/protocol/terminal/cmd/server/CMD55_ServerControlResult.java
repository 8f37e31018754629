/*
 * Converts a command whose JSON body carries mac, sn and hexstr strings, and serves as the base of
 * CMD57_ServerQueryDeviceStatus. fromBytes takes the first byte as the command byte, parses the
 * rest with the exclude-annotation Gson instance and copies the three strings into this instance.
 * getBytes serializes them back and passes the JSON with CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD55_ServerControlResult extends ServerCommand {
    @Expose
    public String mac;
    @Expose
    public String sn;
    @Expose
    public String hexstr;

    public CMD55_ServerControlResult() {
        CMDByte = 0x55;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        String jsonStr = new String(contentData);
        // getClass() makes a subclass log under its own name.
        if (LogUtil.isLoggable(0)) LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        // Always parses as this class, so subclasses get the same three fields.
        CMD55_ServerControlResult obj = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonStr, CMD55_ServerControlResult.class);
        mac = obj.mac;
        sn = obj.sn;
        hexstr = obj.hexstr;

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
        return "mac:" + mac + ", sn:" + sn + ", hexstr:" + hexstr;
    }
}
