/*
 * Holds the server's answer to a login check as a success flag and the user's info. fromBytes
 * reads the first byte as the command byte and parses the remaining bytes as a
 * UserInfoOperationResult, copying result and info. getBytes builds the same wrapper and passes
 * its JSON with the command byte to ProtocolUtil.getBytes. Subclasses reuse this format and change
 * only the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;
import com.garvebex.gillii.protocol.terminal.object.other.UserInfoOperationResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 协议中生成的命令, 服务器端下发登录校验结果
 */
public class CMD03_ServerLoginRespond extends ServerCommand{

    public UserInfo info;
    public boolean result;

    public CMD03_ServerLoginRespond(){
        CMDByte = (byte) 0x03;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            // getClass() is used rather than a fixed class name, so subclasses such as the
            // register and user-modify results log under their own names.
            LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + json, 0);
        }

        UserInfoOperationResult userInfoOperationResult = ProtocolUtil.getGsonInstance().fromJson(json, UserInfoOperationResult.class);
        info = userInfoOperationResult.info;
        result = userInfoOperationResult.result;

        return this;
    }

    @Override
    public byte[] getBytes() {
        UserInfoOperationResult userInfoOperationResult = new UserInfoOperationResult(result, info);
        String json = ProtocolUtil.getGsonInstance().toJson(userInfoOperationResult);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "result:" + result + ", info:" + info;
    }

}
