/*
 * Carries the server's reply, packet 0xB2, with a device id and a list of daily status records as
 * DailyPowerStatus. fromBytes treats byte 0 as the command byte and parses the rest as one JSON
 * object into a temporary instance, copying its list and devid into this one. getBytes writes the
 * whole instance back out through ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.DailyPowerStatus;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.ArrayList;

/**
 * 服务器响应发送数据统计条目列表
 */

public class CMDB2_ServerRespondStatusHistoryMsgList extends ServerCommand {

    public ArrayList<DailyPowerStatus> statusHistoryMessageList;
    public String devid;

    public CMDB2_ServerRespondStatusHistoryMsgList() {
        CMDByte = (byte) (0xB2 & 0xff);
    }

    public ServerCommand fromBytes(byte[] bytes) {
        CMDByte = bytes[0];
        String json = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDB2_ServerRespondStatusHistoryMsgList.class.getName() + "解析出的JSON串为:\n" + json, 0);

        // Unlike the @Expose-marked packets, these fields carry no annotation, and they are parsed
        // with ProtocolUtil.getGsonInstance.
        CMDB2_ServerRespondStatusHistoryMsgList tempPkg = ProtocolUtil.getGsonInstance().fromJson(json, CMDB2_ServerRespondStatusHistoryMsgList.class);
        statusHistoryMessageList = tempPkg.statusHistoryMessageList;
        devid = tempPkg.devid;

        return this;
    }

    @Override
    public byte[] getBytes() {
        // Writes the whole object, so the statusHistoryMessageList and devid keys are both present.
        String json = ProtocolUtil.getGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDB2_ServerRespondStatusHistoryMsgList.class.getName() + "生成的JSON串为:\n" + json, 0);
        return ProtocolUtil.getBytes(CMDByte, json);
    }

}
