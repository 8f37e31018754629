/*
 * Carries sensor history from the server as a JSON array of CentralControlDeviceSensorValue after
 * the command byte. fromBytes returns null for a null buffer. Otherwise it copies buf[0] into
 * CMDByte and parses the remaining bytes into sensorValues. getBytes serializes sensorValues and
 * prefixes CMDByte, the inverse framing.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.other.CentralControlDeviceSensorValue;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.ArrayList;

/**
 * 服务器回复传感器历史数据
 */
public class CMDE2_ServerRespondSensorValueHistory extends ServerCommand {

	/**
	 * The concrete ArrayList type is what both the TypeToken and the field declare, so the parsed
	 * list assigns without a cast.
	 */
	public ArrayList<CentralControlDeviceSensorValue> sensorValues; //历史数据

	public CMDE2_ServerRespondSensorValueHistory() {
		super.CMDByte = (byte) 0xe2;
	}


	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		// Bytes are decoded with the platform default charset, from offset 1 to the end.
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDE2_ServerRespondSensorValueHistory.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		Gson gson = ProtocolUtil.getGsonInstance();
		// The anonymous TypeToken keeps the element type, so entries are built as sensor value
		// objects.
		this.sensorValues =
				gson.<ArrayList<CentralControlDeviceSensorValue>>fromJson
						(json, new TypeToken<ArrayList<CentralControlDeviceSensorValue>>() {}.getType());
		return this;
	}

	@Override
	public byte[] getBytes() {
		Gson gson = ProtocolUtil.getGsonInstance();
		// A null list serializes to the JSON text null, which fromBytes would read back as null.
		String json = gson.toJson(sensorValues);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDE2_ServerRespondSensorValueHistory.class.getName() + "生成的JSON串为:\n" + json, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, json);
	}
}
