/*
 * Carries the user info returned by a query. fromBytes takes the first byte as the command byte
 * and parses the remaining bytes directly into a UserInfo. getBytes serializes userInfo itself, so
 * the payload has no wrapper object around the user's fields.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 协议中生成的命令, 服务器端下发用户信息查询结果
 */
public class CMD17_ServerQueryUserResult extends ServerCommand{

    /**
     * Stays null until fromBytes runs or a caller sets it.
     */
    public UserInfo userInfo;

    public CMD17_ServerQueryUserResult(){
        CMDByte = (byte) 0x17;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        // data must hold at least one byte. The remaining bytes are decoded with the platform
        // default charset.
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD17_ServerQueryUserResult.class.getName()  + "解析出的JSON串为:\n" + json, 0);
        }

        userInfo = ProtocolUtil.getGsonInstance().fromJson(json, UserInfo.class);

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getGsonInstance().toJson(userInfo);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD17_ServerQueryUserResult.class.getName()  + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return String.format("userInfo:%s", userInfo);
    }

}
