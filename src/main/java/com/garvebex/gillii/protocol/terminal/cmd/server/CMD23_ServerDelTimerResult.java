/*
 * Carries the answer to deleting a timer task as a success flag and the deleted task. fromBytes
 * parses the JSON after the command byte into a DelTimerResult and copies result and schedinfo.
 * getBytes builds a DelTimerResult from those two fields and passes its JSON with the command byte
 * to ProtocolUtil.getBytes. Unlike the add and modify answers, no device info travels with it.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.TimerTask;
import com.garvebex.gillii.protocol.terminal.object.other.DelTimerResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 协议中生成的命令, 服务器端下发删除定时任务应答
 */
public class CMD23_ServerDelTimerResult extends ServerCommand{

    public boolean result;
    public TimerTask schedinfo;

    public CMD23_ServerDelTimerResult(){
        CMDByte = (byte) 0x23;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        // The command byte is taken from the frame, overwriting the 0x23 set in the constructor.
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD23_ServerDelTimerResult.class.getName() + "解析出的JSON串为:\n" + json, 0);
        }

        DelTimerResult delTimerResult = ProtocolUtil.getGsonInstance().fromJson(json, DelTimerResult.class);
        result = delTimerResult.result;
        schedinfo = delTimerResult.schedinfo;

        return this;
    }

    @Override
    public byte[] getBytes() {
        DelTimerResult delTimerResult = new DelTimerResult(result, schedinfo);
        String json = ProtocolUtil.getGsonInstance().toJson(delTimerResult);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD23_ServerDelTimerResult.class.getName() + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "result:" + result + ", schedinfo:" + schedinfo;
    }

}
