/*
 * Carries a protocol error as plain data, the command code, a result code and message text, rather
 * than as a thrown Java exception.
 */
package com.garvebex.gillii.protocol.terminal.object;

/**
 * 描述: 协议异常信息返回
 */
public class ProtocolException extends JSONObject {

    public int CMDCode;

    public int code;

    public String info;

    public ProtocolException() {
    }

    public ProtocolException(int CMDCode, int code, String info) {
        this.CMDCode = CMDCode;
        this.code = code;
        this.info = info;
    }


    @Override
    public String toString() {
        return "CMDCode:" + this.CMDCode + ", code:" + this.code + ", info:" + this.info;
    }

}
