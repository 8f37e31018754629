/*
 * Builds the 0x81 request that changes which groups a group controls. The constructor stores the
 * group ID and device list. getBytes serializes this object to JSON, logs it at level 0 and passes
 * the command byte and JSON to ProtocolUtil for framing.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import java.util.Arrays;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 修改属于某个群组的分组（即修改群组所控制的分组）
 */
public class CMD81_ModifyGroupDevices extends ClientCommand {

    @Expose
    public String groupId;
    @Expose
    public String[] deviceList;

    public CMD81_ModifyGroupDevices(String groupId, String[] deviceList) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0x81;

        this.groupId = groupId;

        // The array reference is stored, not copied, so edits the caller makes to it before
        // getBytes appear in the JSON.
        this.deviceList = deviceList;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD81_ModifyGroupDevices.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }

    @Override
    public String toString() {

        // Arrays.toString lists the array's elements, or prints "null" for a null array, instead
        // of the array's identity string.
        return "groupId:" + groupId + ", deviceList:" + Arrays.toString(deviceList);
    }
}
