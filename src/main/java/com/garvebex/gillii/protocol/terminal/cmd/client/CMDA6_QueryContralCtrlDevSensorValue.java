/*
 * Sends CMDA0's QueryDevice body under command byte 0xA6.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

/**
 * 查询中控设备传感器的值
 */
public class CMDA6_QueryContralCtrlDevSensorValue extends CMDA0_QueryDevicePowerConsumption {
    public CMDA6_QueryContralCtrlDevSensorValue(String devid) {
        super(devid);

        // 设置针对的命令字
        this.CMDByte = (byte) 0xA6;

        this.devid = devid;
    }
}
