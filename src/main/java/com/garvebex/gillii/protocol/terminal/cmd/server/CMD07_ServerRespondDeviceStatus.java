/*
 * Carries one device's status and its group id. Both directions use this class's own shape.
 * getBytes serializes the whole object with Gson. fromBytes parses the JSON after the command byte
 * into a fresh instance of this class and copies status and groupId across.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 协议中生成的命令, 服务器端下发单个设备状态
 */
public class CMD07_ServerRespondDeviceStatus extends ServerCommand{

    public CentralControlDevice status;
    public String groupId;

    public CMD07_ServerRespondDeviceStatus(){
        CMDByte = (byte) 0x07;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + json, 0);
        }

        // Gson builds a new object here, so the two parsed fields have to be copied onto this one
        // afterwards.
        CMD07_ServerRespondDeviceStatus bean = ProtocolUtil.getGsonInstance().fromJson(json, CMD07_ServerRespondDeviceStatus.class);
        status = bean.status;
        groupId = bean.groupId;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getGsonInstance().toJson(this);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + json, 0);
        }

        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        // groupId is left out of the text.
        return "status:" + status;
    }

}
