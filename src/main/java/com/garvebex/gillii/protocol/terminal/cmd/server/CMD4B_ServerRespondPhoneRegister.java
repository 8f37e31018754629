/*
 * Converts a command whose body is a JSON object with one boolean, result. fromBytes reads the
 * first byte as the command byte and the rest as JSON, then copies the parsed value into this
 * instance. getBytes serializes this instance and passes it with CMDByte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD4B_ServerRespondPhoneRegister extends ServerCommand {
    public boolean result;

    public CMD4B_ServerRespondPhoneRegister() {
        CMDByte = 0x4B;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        // Requires at least the command byte; a 16-byte array such as 0x4B followed by
        // {"result":true} leaves 15 JSON bytes.
        byte[] contentData = new byte[data.length - 1];
        System.arraycopy(data, 1, contentData, 0, contentData.length);
        String jsonStr = new String(contentData);
        if (LogUtil.isLoggable(0)) LogUtil.log(CMD4B_ServerRespondPhoneRegister.class.getName() + "解析出的JSON串为:\n" + jsonStr, 0);
        CMD4B_ServerRespondPhoneRegister obj = ProtocolUtil.getGsonInstance().fromJson(jsonStr, CMD4B_ServerRespondPhoneRegister.class);
        result = obj.result;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonStr = ProtocolUtil.getGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD4B_ServerRespondPhoneRegister.class.getName() + "生成的JSON串为:\n" + jsonStr, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, jsonStr);
    }

    @Override
    public String toString() {
        return "result:" + result;
    }
}
