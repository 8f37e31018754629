/*
 * Carries the result of adding a master device: a success flag, the device, and its group id and
 * name. fromBytes parses the JSON after the command byte into a fresh instance of this class and
 * copies all four fields. getBytes instead writes a DeviceResult built from result and status
 * only.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.other.DeviceResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 主控制器接入指令, 服务器端下发添加结果
 */
public class CMD0D_ServerAddMasterDeviceResult extends ServerCommand{

    public boolean result;
    public Device status;
    /**
     * groupId and groupName are filled only by fromBytes. getBytes leaves them out of the JSON.
     */
    public String groupId;
    public String groupName;

    public CMD0D_ServerAddMasterDeviceResult(){
        CMDByte = (byte) 0x0D;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD0D_ServerAddMasterDeviceResult.class.getName() + "解析出的JSON串为:\n" + json, 0);
        }

        // Gson builds a new object of this class, so the parsed fields are copied onto this one
        // afterwards.
        CMD0D_ServerAddMasterDeviceResult bean = ProtocolUtil.getGsonInstance().fromJson(json, CMD0D_ServerAddMasterDeviceResult.class);
        result = bean.result;
        status = bean.status;
        groupId = bean.groupId;
        groupName = bean.groupName;

        return this;
    }

    @Override
    public byte[] getBytes() {
        DeviceResult deviceResult = new DeviceResult(result, status);
        String json = ProtocolUtil.getGsonInstance().toJson(deviceResult);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD0D_ServerAddMasterDeviceResult.class.getName() + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "result:" + result + ", status:" + status;
    }

}
