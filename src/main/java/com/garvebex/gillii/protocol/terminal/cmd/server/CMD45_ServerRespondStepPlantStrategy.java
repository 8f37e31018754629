/*
 * Carries the server's reply to editing a stepped plant strategy: the species data, a success
 * flag, and the device id. The class serializes itself with the Gson from getGsonInstance rather
 * than the annotation-filtered one used by the add-species reply.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 回复阶梯植物的编辑
 */
public class CMD45_ServerRespondStepPlantStrategy extends ServerCommand {
    public PlantSpecies plantSpecies;//植物种类数据
    public boolean result;//是否成功添加数据
    public String deviceId;//设备id
    
    public CMD45_ServerRespondStepPlantStrategy() {
        CMDByte =  0x45;
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        CMDByte = bytes[0];
        String jsonString = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD45_ServerRespondStepPlantStrategy.class.getName()
                    + "解析出的JSON串为:\n" + jsonString, 0);
        }

        // Gives back a fresh instance built by Gson, not this, leaving this object's fields
        // untouched. Gson builds it with the no-argument constructor, so its CMDByte is 0x45
        // whatever byte was read.
        return ProtocolUtil.getGsonInstance().fromJson(jsonString,
                CMD45_ServerRespondStepPlantStrategy.class);
    }

    @Override
    public byte[] getBytes() {
        // Serializes this whole object with the same Gson instance fromBytes uses, so one shape
        // covers both directions.
        String jsonString = ProtocolUtil.getGsonInstance().toJson(this);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD45_ServerRespondStepPlantStrategy.class.getName() + "生成的JSON串为:\n" + jsonString,
                    0);
        }

        return ProtocolUtil.getBytes(CMDByte, jsonString);
    }

    @Override
    public String toString() {
        return "{"+
                "plantSpecies:"+ plantSpecies +
                "result:"+ result +
                "deviceId:"+ deviceId +
                "}";
    }
}
