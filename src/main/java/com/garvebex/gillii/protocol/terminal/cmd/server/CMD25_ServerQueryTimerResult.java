/*
 * Carries the timers of one device, identified by devid. fromBytes parses the JSON after the
 * command byte into a TimerInfoList and copies devid and timerList. getBytes wraps the same two
 * fields in a TimerInfoList and passes its JSON with the command byte to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.other.TimerInfoList;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议中生成的命令, 服务器端下发查询定时任务应答
 */
public class CMD25_ServerQueryTimerResult extends ServerCommand{

    public String devid;
    /**
     * Elements are typed as Object, so their concrete type depends on how TimerInfoList declares
     * the list for Gson.
     */
    public List<Object> timerList;

    public CMD25_ServerQueryTimerResult(){
        CMDByte = (byte) 0x25;
        // Starts empty, so a fresh instance serializes an empty list. fromBytes replaces it with
        // whatever the JSON holds.
        timerList = new ArrayList<>();
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD25_ServerQueryTimerResult.class.getName() + "解析出的JSON串为:\n" + json, 0);
        }

        TimerInfoList timerInfoList = ProtocolUtil.getGsonInstance().fromJson(json, TimerInfoList.class);
        devid = timerInfoList.devid;
        timerList = timerInfoList.timerList;

        return this;
    }

    @Override
    public byte[] getBytes() {
        TimerInfoList timerInfoList = new TimerInfoList(devid, timerList);
        String json = ProtocolUtil.getGsonInstance().toJson(timerInfoList);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD25_ServerQueryTimerResult.class.getName() + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "devid:" + devid + ", timerList:" + timerList;
    }

}
