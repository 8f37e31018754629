/*
 * Converts a command whose JSON body carries an sn string and an int mode. fromBytes takes the
 * first byte as the command byte, parses the rest with the exclude-annotation Gson instance and
 * copies both fields into this instance. getBytes serializes the @Expose fields back and passes
 * the JSON with CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD6D_ServerRespIRMode extends ServerCommand {
    @Expose
    public String sn;
    @Expose
    public int mode;

    public CMD6D_ServerRespIRMode() {
        CMDByte = 0x6D;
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
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD6D_ServerRespIRMode.class.getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        CMD6D_ServerRespIRMode obj = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonStr, CMD6D_ServerRespIRMode.class);
        sn = obj.sn;
        // If mode is absent from the JSON it stays 0, the int default.
        mode = obj.mode;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD6D_ServerRespIRMode.class.getName() + "生成的JSON串为:\n" + jsonStr, 0);
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "sn:" + sn + ", mode:" + mode;
    }
}
