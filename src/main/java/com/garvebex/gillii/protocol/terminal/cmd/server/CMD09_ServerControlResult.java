/*
 * Carries the control result as a single CentralControlDevice. fromBytes takes the first byte as
 * the command byte and parses the rest straight into status. getBytes serializes status alone, so
 * the JSON payload is the device object itself with no wrapper.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 协议中生成的命令, 服务器端下发控制结果
 */
public class CMD09_ServerControlResult extends ServerCommand{

    public CentralControlDevice status;

    public CMD09_ServerControlResult(){
        CMDByte = (byte) 0x09;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        CMDByte = data[0];
        // new String with no charset uses the platform default. data must hold at least one byte,
        // or data[0] throws.
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD09_ServerControlResult.class.getName() + "解析出的JSON串为:\n" + json, 0);
        }

        status = ProtocolUtil.getGsonInstance().fromJson(json, CentralControlDevice.class);

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getGsonInstance().toJson(status);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD09_ServerControlResult.class.getName()+ "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        // Delegates to ServerCommand's toString instead of printing status.
        return super.toString();
    }

}
