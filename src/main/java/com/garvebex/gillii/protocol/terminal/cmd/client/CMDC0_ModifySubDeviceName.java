/*
 * Builds the 0xC0 request that renames one way of a central-control device. It serializes this
 * object's way, devid and name with ProtocolUtil's getGsonInstance, not the
 * getExcludeAnnotationGsonInstance used by CMD81 and others, then logs the JSON and frames it with
 * the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 修改中控所带设备的名称
 */
public class CMDC0_ModifySubDeviceName extends ClientCommand {

    @Expose
    public int way;
    @Expose
    public String devid;
    @Expose
    public String name;

    public CMDC0_ModifySubDeviceName(int way, String devid, String name) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xC0;

        this.way = way;
        this.devid = devid;
        this.name = name;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getGsonInstance();

        String jsonString = gson.toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDC0_ModifySubDeviceName.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }

    @Override
    public String toString() {
        // Lists the fields in the constructor's order, way first, matching the argument order
        // callers pass.
        return "way:" + this.way + ", devid:" + this.devid + ", name:" + this.name;
    }
}
