/*
 * Carries the server's firmware update answer, packet 0x9F, with a version number, an md5 string
 * and a download URL. fromBytes takes byte 0 as the command byte, parses the JSON after it into a
 * temporary instance and copies the three fields into this one. getBytes serializes this instance
 * and gives it, with the command byte, to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器响应固件升级结果
 */
public class CMD9F_ServerRespondUpdateFirmwareResult extends ServerCommand {

    @Expose
    public int version;
    @Expose
    public String md5;
    @Expose
    public String downloadUrl;

    public CMD9F_ServerRespondUpdateFirmwareResult(){
        // 0x9F is 159, so the byte cast stores -97; fromBytes later replaces this with the
        // received byte 0.
        CMDByte = (byte) (0x9F & 0xff);
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if(bytes == null)
            return null;

        CMDByte = bytes[0];
        String json = new String(bytes, 1,bytes.length - 1);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD9F_ServerRespondUpdateFirmwareResult.class.getName() + "解析出的JSON串为:\n" + json,0);

        CMD9F_ServerRespondUpdateFirmwareResult tempPkg = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json,CMD9F_ServerRespondUpdateFirmwareResult.class);
        version = tempPkg.version;
        md5 = tempPkg.md5;
        downloadUrl = tempPkg.downloadUrl;
        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD9F_ServerRespondUpdateFirmwareResult.class.getName() + "生成的JSON串为:\n" + json,0);
        return ProtocolUtil.getBytes(CMDByte,json);
    }
}
