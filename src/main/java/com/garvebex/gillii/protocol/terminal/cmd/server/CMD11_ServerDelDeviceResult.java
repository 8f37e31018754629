/*
 * Delete-device answer that keeps the parent's DeviceResult format and fields, replacing only the
 * command byte with 0x11.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

/**
 * 通用从控制器接入指令 添加、删除、修改通用字段
 */
public class CMD11_ServerDelDeviceResult extends CMD0F_ServerAddSlaveDeviceResult {

    public CMD11_ServerDelDeviceResult() {
        CMDByte = (byte) 0x11;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
