/*
 * Decodes the server's reply to adding a timed task on a central control device: deviceId, way and
 * a success flag read from the JSON payload.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器回复添加集中器控制设备定时任务
 */
public class CMDD6_ServerRespondAddCentralControlDeviceTimer extends ServerCommand {

	public String deviceId;

	public int way; //支路

	public boolean result; //添加是否成功

	public CMDD6_ServerRespondAddCentralControlDeviceTimer() {
		super.CMDByte = (byte) 0xd6;
	}

	@Override
	public ServerCommand fromBytes(byte[] buf) {
		String json = getJson(buf);
		Gson gson = ProtocolUtil.getGsonInstance();
		// Parsed into a fresh instance whose three fields are copied over; CMDByte is not assigned
		// in this method.
		CMDD6_ServerRespondAddCentralControlDeviceTimer obj = gson.fromJson(json, CMDD6_ServerRespondAddCentralControlDeviceTimer.class);
		this.deviceId = obj.deviceId;
		this.way = obj.way;
		this.result = obj.result;
		return this;
	}

}
