/*
 * Carries the server's list of all groups as packet 0x7C. fromBytes takes byte 0 as the command
 * byte and decodes the remaining bytes as a bare JSON array of GroupInfo. getBytes turns the list
 * back into JSON and hands it, with the command byte, to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.GroupInfo;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.List;

/**
 * 返回所有组信息包
 */

public class CMD7C_ServerReturnAllGroupInfo extends ServerCommand {
    public List<GroupInfo> groupInfoList;

    public CMD7C_ServerReturnAllGroupInfo(){
        super();
        // 0x7C is 124, which fits in a byte, so it needs no cast.
        CMDByte = 0x7c;
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if(bytes == null)
            return null;

        CMDByte = bytes[0];
        String json = new String(bytes, 1,bytes.length - 1);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD7C_ServerReturnAllGroupInfo.class.getName() + "解析出的JSON串为:\n" + json,0);

        // The anonymous TypeToken subclass keeps the List<GroupInfo> element type that erasure
        // would otherwise drop, so Gson builds GroupInfo objects rather than maps.
        groupInfoList =  ProtocolUtil.getGsonInstance().fromJson(json, new TypeToken<List<GroupInfo>>(){}.getType());

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getGsonInstance().toJson(groupInfoList);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD7C_ServerReturnAllGroupInfo.class.getName() + "生成的JSON串为:\n" + json,0);
        return ProtocolUtil.getBytes(CMDByte,json);
    }

    @Override
    public String toString() {
        return "groupInfoList:"+groupInfoList;
    }
}
