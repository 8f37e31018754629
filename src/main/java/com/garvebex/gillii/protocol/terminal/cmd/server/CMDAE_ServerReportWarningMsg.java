/*
 * Carries a warning pushed by the server, packet 0xAE, naming a device, a numeric warning code and
 * a timestamp kept as the string that was sent. fromBytes and getBytes move these fields to and
 * from the JSON after the command byte. The static WARNING array and getMessage turn a code into
 * display text.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 *  服务器上报告警消息
 */
public class CMDAE_ServerReportWarningMsg extends ServerCommand {
    @Expose
    public String devid;
    @Expose
    public int warningMsg;
    @Expose
    public String timestamp;

    /**
     * Codes 1 to 5 index the texts for low soil moisture, device offline, low water level, low
     * battery and high air temperature. Entry 0 only fills the slot, so that code n sits at index
     * n.
     */
    public static final String[] WARNING = {
            "",
            "主人😎土壤湿度偏低了，已灌溉处理",
            "设备掉线了",
            "主人😪水位偏低了请及时补水，不然植物要蔫了",
            "主人😨电池电量偏低了，请及时充电",
            "主人🤗空气温度偏高了，已喷雾降温",

    };

    public CMDAE_ServerReportWarningMsg(){
        CMDByte = (byte) (0xAE & 0xff);
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if (bytes == null)
            return null;

        CMDByte = bytes[0];
        String json = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDAE_ServerReportWarningMsg.class.getName() + "解析出的JSON串为:\n" + json, 0);

        CMDAE_ServerReportWarningMsg tempPkg = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json, CMDAE_ServerReportWarningMsg.class);
        devid = tempPkg.devid;
        warningMsg = tempPkg.warningMsg;
        timestamp = tempPkg.timestamp;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0))
            LogUtil.log(CMDAE_ServerReportWarningMsg.class.getName() + "生成的JSON串为:\n" + json, 0);
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    /**
     * Returns a shorter text for the same codes 1 to 5, and null for any other code, including 0.
     * For example, getMessage(3) gives the low water level text.
     */
    public static String getMessage(int warningCode){
        String msg = null;
        switch (warningCode){
            case 1:
                msg = "土壤湿度偏低";
                break;
            case 2:
                msg = "设备掉线了";
                break;
            case 3:
                msg = "水位偏低,请及时补水";
                break;
            case 4:
                msg = "电池电量偏低，请及时充电";
                break;
            case 5:
                msg = "空气温度高";
                break;
        }
        return msg;
    }
}
