/*
 * Converts a command whose JSON body carries one sn string. fromBytes reads the first byte as the
 * command byte, parses the remaining bytes with the exclude-annotation Gson instance and copies sn
 * into this instance, which it returns. getBytes serializes sn back and hands the JSON with
 * CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD6E_ServerIRBindSetup1 extends ServerCommand {
    @Expose
    public String sn;

    public CMD6E_ServerIRBindSetup1() {
        CMDByte = 0x6E;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        // For data of length n, the JSON is the n - 1 bytes after the command byte; n must be at
        // least 1.
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        String jsonStr = new String(contentData);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD6E_ServerIRBindSetup1.class.getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        CMD6E_ServerIRBindSetup1 obj = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonStr, CMD6E_ServerIRBindSetup1.class);
        sn = obj.sn;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD6E_ServerIRBindSetup1.class.getName() + "生成的JSON串为:\n" + jsonStr, 0);
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "sn:" + sn;
    }
}
