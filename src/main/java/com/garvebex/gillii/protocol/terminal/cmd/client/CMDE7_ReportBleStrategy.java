/*
 * Builds the 0xE7 report of sensor data tied to a Bluetooth strategy. It serializes this object's
 * way, deviceId, sensorType and sensorValue fields with ProtocolUtil's getGsonInstance and frames
 * the JSON with the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 上报蓝牙策略对应的传感器数据
 */
public class CMDE7_ReportBleStrategy extends ClientCommand {
    /**
     * 控制设备第几路
     */
    public int way;

    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 传感器数据类型
     */
    private int sensorType;
    /**
     * 对应传感器数据
     */
    public int sensorValue;

    /**
     * The constructor never sets way, so it stays 0 unless the caller assigns the public field
     * before calling getBytes.
     */
    public CMDE7_ReportBleStrategy(String deviceId, int sensorType, int sensorValue) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xE7;

        this.deviceId = deviceId;
        this.sensorType = sensorType;
        this.sensorValue = sensorValue;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDE7_ReportBleStrategy.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
