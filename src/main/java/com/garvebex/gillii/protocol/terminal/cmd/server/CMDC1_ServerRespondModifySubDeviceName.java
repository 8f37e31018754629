/*
 * Holds the server's reply to renaming a sub-device: deviceId, way and result as a JSON object
 * after the command byte. fromBytes takes the byte from buf[0], gets the JSON through getJson and
 * copies the three fields. getBytes serializes the object back behind CMDByte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器回复修改子设备名称
 */
public class CMDC1_ServerRespondModifySubDeviceName extends ServerCommand {

	public String deviceId;

	public int way;

	public boolean result;

	public CMDC1_ServerRespondModifySubDeviceName() {
		super.CMDByte = (byte) 0xc1;
	}


	@Override
	public ServerCommand fromBytes(byte[] buf) {
		// buf[0] is read with no null check, so a null buffer throws here instead of returning
		// null.
		super.CMDByte = buf[0];
		String json = getJson(buf);
		Gson gson = ProtocolUtil.getGsonInstance();
		CMDC1_ServerRespondModifySubDeviceName obj = gson.fromJson(json, CMDC1_ServerRespondModifySubDeviceName.class);
		deviceId = obj.deviceId;
		way = obj.way;
		result = obj.result;
		return this;
	}

	@Override
	public byte[] getBytes() {
		Gson gson = ProtocolUtil.getGsonInstance();
		// The object as a whole is serialized, while fromBytes copies back only deviceId, way and
		// result.
		String json = gson.toJson(this);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDC1_ServerRespondModifySubDeviceName.class.getName() + "生成的JSON串为:\n" + json, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, json);
	}
}
