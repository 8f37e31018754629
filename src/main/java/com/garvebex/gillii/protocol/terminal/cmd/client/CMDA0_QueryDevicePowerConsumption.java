/*
 * Builds the 0xA0 query for a device's current power consumption, wrapping the device ID in a
 * QueryDevice object for the JSON body. CMDA6 inherits this getBytes and only changes the command
 * byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.other.QueryDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 查询设备当前的功耗
 */
public class CMDA0_QueryDevicePowerConsumption extends ClientCommand {
    public String devid;

    public CMDA0_QueryDevicePowerConsumption(String devid) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xA0;

        this.devid = devid;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getGsonInstance();

        String jsonString = gson.toJson(new QueryDevice(this.devid));

        if (LogUtil.isLoggable(0)) {
            // getClass() is used instead of a class literal so a subclass such as CMDA6 logs under
            // its own name.
            LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }

    @Override
    public String toString() {
        return "devid:" + this.devid;
    }
}
