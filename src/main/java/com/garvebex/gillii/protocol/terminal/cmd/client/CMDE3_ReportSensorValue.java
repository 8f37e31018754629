/*
 * Builds the 0xE3 report of sensor values. It serializes this object, whose only declared field is
 * the CentralControlDevice, using ProtocolUtil's getGsonInstance, then frames the JSON with the
 * command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 上报传感器的值
 */
public class CMDE3_ReportSensorValue extends ClientCommand {
    /**
     * Only the reference is held and the device is read when getBytes runs, so changes made to it
     * before then appear in the JSON.
     */
    private CentralControlDevice sensorValue;

    public CMDE3_ReportSensorValue(CentralControlDevice sensorValue) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xE3;

        this.sensorValue = sensorValue;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDE3_ReportSensorValue.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
