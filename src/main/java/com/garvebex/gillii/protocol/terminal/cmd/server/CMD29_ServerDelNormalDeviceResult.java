/*
 * Delete-normal-device answer that keeps the parent's NormalDeviceResult format, replacing only
 * the command byte with 0x29.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

/**
 * 普通设备接入指令 添加、删除通用字段
 */
public class CMD29_ServerDelNormalDeviceResult extends CMD27_ServerAddNormalDeviceResult {

    public CMD29_ServerDelNormalDeviceResult() {
        CMDByte = (byte) 0x29;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
