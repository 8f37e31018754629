/*
 * Builds the 0xE5 request that asks whether the client may control a Bluetooth device. It
 * serializes this object's deviceId with ProtocolUtil's getGsonInstance and frames the result with
 * the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 客户端请求校验蓝牙设备的权限（有无控制权限）
 */
public class CMDE5_CheckBleDevicePermission extends ClientCommand {
    /**
     * This field is private and has no accessor, so it is read only when Gson serializes this
     * object by reflection.
     */
    private String deviceId;

    public CMDE5_CheckBleDevicePermission(String deviceId) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xE5;

        this.deviceId = deviceId;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDE5_CheckBleDevicePermission.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }
}
