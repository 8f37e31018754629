/*
 * Carries the result of a normal device operation as a success flag and a NormalDevice. fromBytes
 * parses the JSON after the command byte into a NormalDeviceResult and copies result, and its info
 * field into device. getBytes rebuilds that wrapper from the two fields and passes its JSON with
 * the command byte to ProtocolUtil.getBytes. The delete answer reuses this format.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.NormalDevice;
import com.garvebex.gillii.protocol.terminal.object.other.NormalDeviceResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 普通设备接入指令 添加、删除通用字段
 */
public class CMD27_ServerAddNormalDeviceResult extends ServerCommand{

    public boolean result;
    public NormalDevice device;

    public CMD27_ServerAddNormalDeviceResult(){
        CMDByte = (byte) 0x27;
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

        NormalDeviceResult normalDeviceResult = ProtocolUtil.getGsonInstance().fromJson(json, NormalDeviceResult.class);
        result = normalDeviceResult.result;
        // In the JSON the device sits under info, but here it is kept as device.
        device = normalDeviceResult.info;

        return this;
    }

    @Override
    public byte[] getBytes() {
        NormalDeviceResult normalDeviceResult = new NormalDeviceResult(result, device);
        String json = ProtocolUtil.getGsonInstance().toJson(normalDeviceResult);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "result:" + result + ", device:" + device;
    }

}
