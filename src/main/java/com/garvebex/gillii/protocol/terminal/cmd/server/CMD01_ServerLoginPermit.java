/*
 * Carries the key the server hands out for login, converting it between a byte frame and JSON.
 * fromBytes takes the first byte as the command byte, decodes the rest as JSON into a LoginKey and
 * keeps its key. getBytes wraps key in a LoginKey and passes the JSON with the command byte to
 * ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.other.LoginKey;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 协议中生成的命令, 服务器端下发密钥
 */
public class CMD01_ServerLoginPermit extends ServerCommand{

    public String key;

    public CMD01_ServerLoginPermit(){
        CMDByte = (byte) 0x01;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        // data must hold at least one byte. The command byte is taken from the frame, so it can
        // differ from the 0x01 set by the constructor.
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD01_ServerLoginPermit.class.getName() + "解析出的JSON串为:\n" + json, 0);
        }

        LoginKey loginKey = ProtocolUtil.getGsonInstance().fromJson(json, LoginKey.class);
        key = loginKey.key;
        return this;
    }

    @Override
    public byte[] getBytes() {
        LoginKey loginKey = new LoginKey(key);
        String json = ProtocolUtil.getGsonInstance().toJson(loginKey);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD01_ServerLoginPermit.class.getName() + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "key:" + key;
    }

}
