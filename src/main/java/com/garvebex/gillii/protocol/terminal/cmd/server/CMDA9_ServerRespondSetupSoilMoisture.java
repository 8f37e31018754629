/*
 * Carries the server's answer, packet 0xA9, to a soil moisture setting for one device: the lowest
 * and average moisture values and a result flag. fromBytes parses the JSON after the command byte
 * into a temporary instance and copies its four fields into this one. getBytes serializes this
 * instance for ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器响应app设置土壤湿度
 */

public class CMDA9_ServerRespondSetupSoilMoisture extends ServerCommand {

    @Expose
    public String devid;
    @Expose
    public int lowestSoilMoisture;
    @Expose
    public int averageSoilMoisture;
    @Expose
    public boolean result;

    public CMDA9_ServerRespondSetupSoilMoisture() {
        CMDByte = (byte) (0xA9 & 0xff);
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if (bytes == null)
            return null;

        CMDByte = bytes[0];
        String json = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDA9_ServerRespondSetupSoilMoisture.class.getName() + "解析出的JSON串为:\n" + json, 0);

        // Gson builds tempPkg through the no-argument constructor. Any key missing from the JSON
        // leaves 0 for the moisture ints and false for result.
        CMDA9_ServerRespondSetupSoilMoisture tempPkg = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json, CMDA9_ServerRespondSetupSoilMoisture.class);
        devid = tempPkg.devid;
        lowestSoilMoisture = tempPkg.lowestSoilMoisture;
        averageSoilMoisture = tempPkg.averageSoilMoisture;
        result = tempPkg.result;
        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDA9_ServerRespondSetupSoilMoisture.class.getName() + "生成的JSON串为:\n" + json, 0);
        return ProtocolUtil.getBytes(CMDByte, json);
    }
}
