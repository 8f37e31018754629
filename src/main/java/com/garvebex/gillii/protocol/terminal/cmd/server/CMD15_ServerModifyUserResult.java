/*
 * User-modify answer that reuses the login-response result and info fields and format, with
 * command byte 0x15.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

/**
 * 协议中生成的命令, 服务器端下发用户信息修改结果
 */
public class CMD15_ServerModifyUserResult extends CMD03_ServerLoginRespond {

    public CMD15_ServerModifyUserResult(){
        CMDByte = (byte) 0x15;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
