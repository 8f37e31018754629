/*
 * Carries the server's confirmation, packet 0x7E, that a device was added to a group, with the
 * group id, the device id and a result flag. fromBytes splits off the command byte, decodes the
 * rest as one JSON object and copies its fields into this instance. getBytes serializes this
 * instance and passes the JSON, with the command byte, to ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD7D_AddDevice2Group;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 添加设备到组成功
 */

public class CMD7E_ServerAddDevice2GroupSucc extends ServerCommand {

    /** 组id */
    @Expose
    public String groupId;
    /** 设备id */
    @Expose
    public String devid;

    /**
     * If the JSON has no result key, this stays false, which is Gson's default for boolean.
     */
    @Expose
    public boolean result;

    public CMD7E_ServerAddDevice2GroupSucc (){
        super();
        CMDByte = 0x7E;
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if(bytes == null)
            return null;

        CMDByte = bytes[0];
        String json = new String(bytes, 1,bytes.length - 1);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD7E_ServerAddDevice2GroupSucc.class.getName() + "解析出的JSON串为:\n" + json,0);

        // The payload is read using the CMD7D_AddDevice2Group layout for groupId and devid, and
        // the result flag is read using this packet's own layout.
        CMD7D_AddDevice2Group pkg7D = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json,CMD7D_AddDevice2Group.class);
        groupId = pkg7D.groupId;
        devid = pkg7D.devid;
        // Both parses read the same string, so groupId, devid and result must all be keys of one
        // top-level JSON object.
        result = ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(json,CMD7E_ServerAddDevice2GroupSucc.class).result;

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if(LogUtil.isLoggable(0))
            LogUtil.log(CMD7E_ServerAddDevice2GroupSucc.class.getName() + "生成的JSON串为:\n" + json,0);
        return ProtocolUtil.getBytes(CMDByte,json);
    }

    @Override
    public String toString() {
        return "groupId:"+groupId+", devid:"+devid;
    }
}
