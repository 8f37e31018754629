/*
 * Carries the server's answer, packet 0xAB, to a liquid level setting for one device, with high
 * and low level values and a result flag. fromBytes parses the JSON after the command byte into a
 * temporary instance, copies the four fields into this one, then returns this. getBytes serializes
 * this instance and passes it, with the command byte, to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器响应app设置液位
 */

public class CMDAB_ServerRespondSetupLiquidLevel extends ServerCommand {

    @Expose
    public String devid;
    @Expose
    public int highLevel;
    @Expose
    public int lowLevel;
    @Expose
    public boolean result;

    public CMDAB_ServerRespondSetupLiquidLevel(){
        // 0xAB is 171, which the byte cast stores as -85.
        CMDByte = (byte) (0xAB & 0xff);
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if (bytes == null)
            return null;

        CMDByte = bytes[0];
        String json = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDAB_ServerRespondSetupLiquidLevel.class.getName() + "解析出的JSON串为:\n" + json, 0);

        CMDAB_ServerRespondSetupLiquidLevel tempPkg = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json, CMDAB_ServerRespondSetupLiquidLevel.class);
        devid = tempPkg.devid;
        highLevel = tempPkg.highLevel;
        lowLevel = tempPkg.lowLevel;
        result = tempPkg.result;
        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDAB_ServerRespondSetupLiquidLevel.class.getName() + "生成的JSON串为:\n" + json, 0);
        return ProtocolUtil.getBytes(CMDByte, json);
    }

}
