/*
 * Converts a command whose JSON body carries an sn string and an int button. fromBytes takes the
 * first byte as the command byte, parses the rest with the exclude-annotation Gson instance and
 * copies both values into this instance. getBytes serializes them back and passes the JSON with
 * CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD70_ServerBingSucc extends ServerCommand {
    @Expose
    public String sn;
    @Expose
    public int button;

    public CMD70_ServerBingSucc() {
        CMDByte = 0x70;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        String jsonStr = new String(contentData);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD70_ServerBingSucc.class.getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        // Parsing goes into a separate object and the fields are then copied, so fromBytes fills
        // this instance and can return it.
        CMD70_ServerBingSucc obj = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonStr, CMD70_ServerBingSucc.class);
        sn = obj.sn;
        button = obj.button;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD70_ServerBingSucc.class.getName() + "生成的JSON串为:\n" + jsonStr, 0);
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "sn:" + sn + ", button:" + button;
    }
}
