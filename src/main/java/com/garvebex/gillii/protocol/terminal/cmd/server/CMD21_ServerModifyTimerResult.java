/*
 * Modify-timer answer that reuses the add-timer fields and TimerOperationResult format, setting
 * only command byte 0x21.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

/**
 * 协议中生成的命令, 服务器端下发修改定时任务应答
 */
public class CMD21_ServerModifyTimerResult extends CMD19_ServerAddTimerResult {

    public CMD21_ServerModifyTimerResult(){
        CMDByte = (byte) 0x21;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
