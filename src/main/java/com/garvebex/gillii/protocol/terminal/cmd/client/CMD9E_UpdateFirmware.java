/*
 * Builds the 0x9E firmware update request. The no-arg constructor sets only the command byte, so
 * callers assign the six public fields before calling getBytes. getBytes copies those fields into
 * an UpdateFirmware object and serializes that object rather than this command.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.other.UpdateFirmware;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 更新固件
 */
public class CMD9E_UpdateFirmware extends ClientCommand {
    /**
     * These fields stay null or 0 until the caller sets them, and getBytes reads whatever values
     * they hold at that moment.
     */
    public String devid;
    public String serverDomainName;
    public int port;
    public String userName;
    public String password;
    public String fileName;

    public CMD9E_UpdateFirmware() {
        // 设置针对的命令字
        this.CMDByte = (byte) 0x9E;
    }

    @Override
    public byte[] getBytes() {
        Gson gson = ProtocolUtil.getGsonInstance();

        // The JSON shape comes from UpdateFirmware's fields, not from this class's field list.
        String jsonString = gson.toJson(new UpdateFirmware(this.devid, this.serverDomainName, this.port, this.userName,
                this.password, this.fileName));

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD9E_UpdateFirmware.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(this.CMDByte, jsonString);
    }

    @Override
    public String toString() {
        return "devid:" + this.devid + ", serverDomainName:" + this.serverDomainName + ", port:" + this.port +
                ", userName:" + this.userName + ", password:" + this.password + ", fileName:" + this.fileName;
    }
}
