/*
 * Carries the result of a slave device operation as a success flag and a Device, shared by the
 * add, delete and modify results. fromBytes parses the JSON after the command byte into a
 * DeviceResult and copies result, and its info field into status. getBytes builds a DeviceResult
 * from the same two fields and passes its JSON to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.other.DeviceResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 通用从控制器接入指令 添加、删除、修改通用字段
 */
public class CMD0F_ServerAddSlaveDeviceResult extends ServerCommand{

    public boolean result;
    public Device status;

    public CMD0F_ServerAddSlaveDeviceResult(){
        CMDByte = (byte) 0x0F;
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

        DeviceResult deviceResult = ProtocolUtil.getGsonInstance().fromJson(json, DeviceResult.class);
        result = deviceResult.result;
        // The JSON field is info, but it is kept here as status.
        status = deviceResult.info;

        return this;
    }

    @Override
    public byte[] getBytes() {
        DeviceResult deviceResult = new DeviceResult(result, status);
        String json = ProtocolUtil.getGsonInstance().toJson(deviceResult);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "result:" + result + ", status:" + status;
    }

}
