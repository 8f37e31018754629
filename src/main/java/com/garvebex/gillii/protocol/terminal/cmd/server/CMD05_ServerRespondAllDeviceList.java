/*
 * Carries the list of central control devices tied to the app. The JSON payload is a bare array
 * with no wrapper object. fromBytes parses the bytes after the command byte with a TypeToken for
 * List<CentralControlDevice>, and getBytes serializes deviceList directly.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 协议中生成的命令, 服务器端下发APP关联的所有设备列表
 */
public class CMD05_ServerRespondAllDeviceList extends ServerCommand{

    public List<CentralControlDevice> deviceList;

    public CMD05_ServerRespondAllDeviceList(){
        CMDByte = (byte) 0x05;
        // Starts empty, so getBytes on a fresh instance writes an empty array instead of null.
        deviceList = new ArrayList<>();
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null){
            return null;
        }
        CMDByte = data[0];
        String json = new String(data, 1, data.length - 1);

        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD05_ServerRespondAllDeviceList.class.getName() + "解析出的JSON串为:\n" + json, 0);
        }

        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // List.class would lose, so Gson can build CentralControlDevice elements.
        Type type = new TypeToken<List<CentralControlDevice>>() {}.getType();
        deviceList = ProtocolUtil.getGsonInstance().fromJson(json, type);

        return this;
    }

    @Override
    public byte[] getBytes() {
        String json = ProtocolUtil.getGsonInstance().toJson(deviceList);
        if (LogUtil.isLoggable(0)){
            LogUtil.log(CMD05_ServerRespondAllDeviceList.class.getName() + "生成的JSON串为:\n" + json, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, json);
    }

    @Override
    public String toString() {
        return "deviceList:" + deviceList;
    }

}
