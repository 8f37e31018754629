/*
 * Converts a command whose body is a JSON object with one boolean, result, using getGsonInstance
 * rather than the exclude-annotation instance. fromBytes parses into a temporary object and copies
 * result into this instance, which it returns. getBytes serializes this instance and hands the
 * JSON with CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD4D_ServerRespondPhoneModify extends ServerCommand {
    public boolean result;

    public CMD4D_ServerRespondPhoneModify() {
        CMDByte = 0x4D;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        // Overwrites the 0x4D set by the constructor with whatever byte the sender put first.
        CMDByte = data[0];
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        // Bytes are decoded with the platform default charset.
        String jsonStr = new String(contentData);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD4D_ServerRespondPhoneModify.class.getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        CMD4D_ServerRespondPhoneModify obj = ProtocolUtil.getGsonInstance().fromJson(jsonStr, CMD4D_ServerRespondPhoneModify.class);
        result = obj.result;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD4D_ServerRespondPhoneModify.class.getName() + "生成的JSON串为:\n" + jsonStr, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "result:" + result;
    }
}
