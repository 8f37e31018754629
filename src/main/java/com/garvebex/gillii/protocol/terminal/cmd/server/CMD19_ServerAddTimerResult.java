/*
 * Carries the answer to adding a timer task: a success flag, the task, and the device it controls.
 * fromBytes parses the JSON after the command byte into a TimerOperationResult and copies result,
 * schedinfo and ctrlinfo. getBytes rebuilds that wrapper from the same fields and passes its JSON
 * with the command byte to ProtocolUtil.getBytes. The modify-timer result reuses this format with
 * another command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.TimerTask;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.other.TimerOperationResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 协议中生成的命令, 服务器端下发添加定时任务应答
 */
public class CMD19_ServerAddTimerResult extends ServerCommand{

    public boolean result;
    public TimerTask schedinfo;
    public Device ctrlinfo;

    public CMD19_ServerAddTimerResult(){
        CMDByte = (byte) 0x19;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            // getClass() lets subclasses log under their own class name.
            LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + json, 0);
        }

        TimerOperationResult timerOperationResult = ProtocolUtil.getGsonInstance().fromJson(json, TimerOperationResult.class);
        result = timerOperationResult.result;
        ctrlinfo = timerOperationResult.ctrlinfo;
        schedinfo = timerOperationResult.schedinfo;

        return this;
    }

    @Override
    public byte[] getBytes() {
        // The constructor takes result, schedinfo, ctrlinfo in that order, which differs from the
        // order fromBytes reads them in.
        TimerOperationResult timerOperationResult = new TimerOperationResult(result, schedinfo, ctrlinfo);
        String json = ProtocolUtil.getGsonInstance().toJson(timerOperationResult);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(getClass().getName()  + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "result:" + result + ", ctrlinfo:" + ctrlinfo + ", schedinfo:" + schedinfo;
    }

}
