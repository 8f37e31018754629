/*
 * Reuses the device status packet of CMD07_ServerRespondDeviceStatus for packet 0xA7, but reads
 * and writes the inherited status field as a CentralControlDevice.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器响应查询托管主机状态
 */

public class CMDA7_ServerRespondQueryCentralCtrlDevSensorValue extends CMD07_ServerRespondDeviceStatus {
    public CMDA7_ServerRespondQueryCentralCtrlDevSensorValue() {
        super();
        this.CMDByte = (byte) (0xA7 & 0xff);
    }

    /**
     * Expects at least one byte, the command byte. The whole JSON body after it becomes one
     * CentralControlDevice stored in status, with no wrapping object.
     */
    @Override
    public ServerCommand fromBytes(byte[] bytes) {
        CMDByte = bytes[0];
        String json = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDA7_ServerRespondQueryCentralCtrlDevSensorValue.class.getName() + "解析出的JSON串为:\n" + json, 0);
        status = ProtocolUtil.getGsonInstance().fromJson(json, CentralControlDevice.class);
        return this;
    }

    @Override
    public byte[] getBytes() {
        // Writes status on its own, mirroring fromBytes, so the JSON has no outer keys.
        String json = ProtocolUtil.getGsonInstance().toJson(status);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDA7_ServerRespondQueryCentralCtrlDevSensorValue.class.getName() + "生成的JSON串为:\n" + json, 0);
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
