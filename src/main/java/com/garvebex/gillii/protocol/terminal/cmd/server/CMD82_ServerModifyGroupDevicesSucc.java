/*
 * Carries the server's answer, packet 0x82, that a group's device list was changed: a group id
 * plus a list of device id strings. fromBytes reads the command byte, parses the rest into a
 * temporary instance and copies groupId and deviceList over, so the caller's own object is filled
 * and returned. getBytes serializes this instance for ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.List;

/**
 *  修改某一个组的设备成功相应包
 */

public class CMD82_ServerModifyGroupDevicesSucc extends ServerCommand {

    @Expose
    public String groupId;
    @Expose
    public List<String> deviceList; // 添加设备

    public CMD82_ServerModifyGroupDevicesSucc() {
        super();
        // 0x82 is 130, which is above the byte range, so the cast stores it as -126; the & 0xff
        // leaves the value unchanged.
        this.CMDByte = (byte) (0x82 & 0xff);
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if(bytes == null)
            return null;

        CMDByte = bytes[0];
        String json = new String(bytes, 1,bytes.length - 1);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD82_ServerModifyGroupDevicesSucc.class.getName() + "解析出的JSON串为:\n" + json,0);

        CMD82_ServerModifyGroupDevicesSucc tempPkg = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json,CMD82_ServerModifyGroupDevicesSucc.class);
        groupId = tempPkg.groupId;
        deviceList = tempPkg.deviceList;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD82_ServerModifyGroupDevicesSucc.class.getName() + "生成的JSON串为:\n" + json,0);
        return ProtocolUtil.getBytes(CMDByte,json);
    }

    @Override
    public String toString() {
        return "groupId:"+groupId+", deviceList:" + deviceList;
    }
}
