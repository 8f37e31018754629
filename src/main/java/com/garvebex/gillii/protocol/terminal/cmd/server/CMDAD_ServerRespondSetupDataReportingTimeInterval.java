/*
 * Carries the server's answer, packet 0xAD, to setting how often a device reports data: device id,
 * interval, deviceWay and a result flag. fromBytes parses the JSON after the command byte into a
 * temporary instance and copies the four fields over. getBytes serializes this instance for
 * ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器响应app设置数据上报时间间隔
 */

public class CMDAD_ServerRespondSetupDataReportingTimeInterval extends ServerCommand {

    @Expose
    public String devid;
    @Expose
    public int interval;
    @Expose
    public int deviceWay;
    @Expose
    public boolean result;

    public CMDAD_ServerRespondSetupDataReportingTimeInterval(){
        CMDByte = (byte) (0xAD & 0xff);
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if (bytes == null)
            return null;

        // Byte 0 replaces the constructor's 0xAD, so the object keeps whatever command byte
        // arrived, even one that is not 0xAD.
        CMDByte = bytes[0];
        String json = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDAD_ServerRespondSetupDataReportingTimeInterval.class.getName() + "解析出的JSON串为:\n" + json, 0);

        // interval and deviceWay are copied exactly as sent; this code checks no range.
        CMDAD_ServerRespondSetupDataReportingTimeInterval tempPkg = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json, CMDAD_ServerRespondSetupDataReportingTimeInterval.class);
        devid = tempPkg.devid;
        interval = tempPkg.interval;
        deviceWay = tempPkg.deviceWay;
        result = tempPkg.result;
        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDAD_ServerRespondSetupDataReportingTimeInterval.class.getName() + "生成的JSON串为:\n" + json, 0);
        return ProtocolUtil.getBytes(CMDByte, json);
    }

}
