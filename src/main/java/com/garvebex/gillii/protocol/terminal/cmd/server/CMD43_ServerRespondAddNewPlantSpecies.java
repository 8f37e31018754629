/*
 * Carries the server's reply to adding a plant species: the species data and whether it was
 * stored. The class is its own JSON shape. Both fields are marked @Expose and are read or written
 * through the Gson from getExcludeAnnotationGsonInstance.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;
import com.google.gson.annotations.Expose;

/**
 * 回复新添加的植物数据
 */
public class CMD43_ServerRespondAddNewPlantSpecies extends ServerCommand {
    @Expose
    public PlantSpecies plantSpecies;//植物种类数据
    @Expose
    public boolean result;//是否成功添加数据

    public CMD43_ServerRespondAddNewPlantSpecies(){
        CMDByte = 0x43;
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        CMDByte = bytes[0];
        String jsonString = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD43_ServerRespondAddNewPlantSpecies.class.getName()
                    + "解析出的JSON串为:\n" + jsonString, 0);
        }

        // Returns a new instance built by Gson, not this, so this object's fields stay unchanged
        // and callers must use the returned value. Gson creates that instance through the
        // no-argument constructor, so its CMDByte is 0x43 rather than the byte just read.
        return ProtocolUtil.getExcludeAnnotationGsonInstance().fromJson(jsonString,
                CMD43_ServerRespondAddNewPlantSpecies.class);
    }

    @Override
    public byte[] getBytes() {
        String jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD43_ServerRespondAddNewPlantSpecies.class.getName() + "生成的JSON串为:\n" + jsonString,
                    0);
        }

        return ProtocolUtil.getBytes(CMDByte, jsonString);
    }

    @Override
    public String toString() {
        return "{"+
                "plantSpecies:"+ plantSpecies +
                "result:"+ result +
                "}";
    }
}
