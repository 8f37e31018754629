/*
 * Register answer that reuses the login-response fields and JSON format unchanged, setting command
 * byte 0x0B after the parent constructor's 0x03.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

/**
 * 协议中生成的命令, 服务器端下发注册应答
 */
public class CMD0B_ServerRegisterResult extends CMD03_ServerLoginRespond {

    public CMD0B_ServerRegisterResult(){
        CMDByte = (byte) 0x0B;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
