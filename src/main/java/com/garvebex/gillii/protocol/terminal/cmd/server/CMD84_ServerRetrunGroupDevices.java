/*
 * Carries the server's reply, packet 0x84, listing the devices in one group as HJDevice objects
 * together with the group id. fromBytes reads byte 0 as the command byte and decodes the remaining
 * bytes as a JSON object into a temporary instance. It then copies both fields into this one
 * before returning it. getBytes does the reverse through ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.List;

/**
 *  返回群组内的设备信息
 */

public class CMD84_ServerRetrunGroupDevices extends ServerCommand {

    @Expose
    public String groupId;
    @Expose
    public List<HJDevice> deviceList;


    public CMD84_ServerRetrunGroupDevices() {
        super();
        this.CMDByte = (byte) (0x84 & 0xff);
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if(bytes == null)
            return null;

        CMDByte = bytes[0];
        // String(byte[], int, int) decodes with the platform default charset; the length
        // bytes.length - 1 skips only the command byte.
        String json = new String(bytes, 1,bytes.length - 1);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD84_ServerRetrunGroupDevices.class.getName() + "解析出的JSON串为:\n" + json,0);

        CMD84_ServerRetrunGroupDevices tempPkg = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json,CMD84_ServerRetrunGroupDevices.class);
        groupId = tempPkg.groupId;
        deviceList = tempPkg.deviceList;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD84_ServerRetrunGroupDevices.class.getName() + "生成的JSON串为:\n" + json,0);
        return ProtocolUtil.getBytes(CMDByte,json);
    }

    @Override
    public String toString() {
        return "groupId:"+groupId+", deviceList:" + deviceList;
    }
}
