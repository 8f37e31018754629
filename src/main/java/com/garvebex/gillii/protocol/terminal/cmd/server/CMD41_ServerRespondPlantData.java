/*
 * Holds the plant species list the server replies with. The list is private and readable only
 * through getPlants. fromBytes fills it by decoding everything after the command byte as a JSON
 * array of PlantSpecies, and getBytes writes it back as the same bare array.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.List;

/**
 * 回复植物数据列表
 */
public class CMD41_ServerRespondPlantData extends ServerCommand {
    /**
     * Null until fromBytes runs, since the constructor creates no list; getBytes before that
     * serializes Gson's null, giving the body "null".
     */
    private List<PlantSpecies> plants;

    public CMD41_ServerRespondPlantData() {
        CMDByte = 0x41;
    }

    public ServerCommand fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        CMDByte = bytes[0];
        String jsonString = new String(bytes, 1, bytes.length - 1);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD41_ServerRespondPlantData.class.getName() + "解析出的JSON串为:\n" + jsonString,
                    0);
        }
        plants = ProtocolUtil.getGsonInstance().fromJson(jsonString,
                new TypeToken<List<PlantSpecies>>(){}.getType());
        return this;
    }

    @Override
    public byte[] getBytes() {
        String jsonString = ProtocolUtil.getGsonInstance().toJson(plants);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD41_ServerRespondPlantData.class.getName() + "生成的JSON串为:\n" + jsonString,
                    0);
        }
        return ProtocolUtil.getBytes(CMDByte, jsonString);
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in later getBytes
     * output.
     */
    public List<PlantSpecies> getPlants() {
        return plants;
    }

    @Override
    public String toString() {
        return "plants:" + plants;
    }
}
