/*
 * Single-plant sync request carrying a plant id and a sync type. getBytes serializes this object
 * with the plain Gson instance and frames it after command byte 0x40.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 同步单个植物数据
 */
public class CMD40_SynchronizationPlantData extends ClientCommand{
    @Expose
    private long plantId;
    @Expose
    private int type;
    /**
     * @param plantId 植物id
     * @param type 同步类型
     */
    public CMD40_SynchronizationPlantData(long plantId, int type){
        CMDByte = 0x40;
        this.plantId = plantId;
        this.type = type;
    }

    @Override
    public byte[] getBytes() {
        // Serializes the command itself rather than a separate payload object, so the JSON comes
        // from this class's fields.
        String jsonString = ProtocolUtil.getGsonInstance().toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD40_SynchronizationPlantData.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(CMDByte, jsonString);
    }

    @Override
    public String toString() {
        // No separator precedes "type:", so plantId 5 and type 1 print as "plantId:5type:1".
        return "plantId:" + this.plantId + "type:" + this.type;
    }
}
