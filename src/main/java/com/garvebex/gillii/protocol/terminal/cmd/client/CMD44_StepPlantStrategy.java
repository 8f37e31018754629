/*
 * Plant-strategy step command carrying a device id and a plant id. getBytes serializes this object
 * with the plain Gson instance and frames the JSON after command byte 0x44.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMD44_StepPlantStrategy extends ClientCommand {

    private String deviceId;

    private int plantId;

    public CMD44_StepPlantStrategy(String deviceId, int plantId) {
        CMDByte = 0x44;
        this.deviceId = deviceId;
        this.plantId = plantId;
    }

    @Override
    public byte[] getBytes() {
        String jsonString = ProtocolUtil.getGsonInstance().toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD44_StepPlantStrategy.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(CMDByte, jsonString);
    }

    @Override
    public String toString() {
        // There is no separator between the two fields, so device "d1" and plant 3 give
        // "{deviceId:d1plantId:3}".
        return "{" + "deviceId:" + this.deviceId +
                "plantId:" + this.plantId + "}";
    }
}
