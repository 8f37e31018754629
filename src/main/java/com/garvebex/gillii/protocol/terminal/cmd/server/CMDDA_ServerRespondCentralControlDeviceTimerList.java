/*
 * Carries the server's list of timed tasks for a central control device as a bare JSON array of
 * DeviceTimerTask after the command byte. fromBytes returns null for a null buffer. Otherwise it
 * stores buf[0] as CMDByte and parses the array into timerTaskList. getBytes turns the list back
 * into JSON behind CMDByte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.DeviceTimerTask;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.List;

/**
 * 服务器回复中心控制设备定时任务列表信息
 */
public class CMDDA_ServerRespondCentralControlDeviceTimerList extends ServerCommand {

	public List<DeviceTimerTask> timerTaskList; //中心控制设备定时任务列表

	public CMDDA_ServerRespondCentralControlDeviceTimerList() {
		super.CMDByte = (byte) 0xda;
	}


	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		// The JSON begins at offset 1; for a 5-byte buffer it covers bytes 1 to 4.
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDDA_ServerRespondCentralControlDeviceTimerList.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		Gson gson = ProtocolUtil.getGsonInstance();
		// The anonymous TypeToken subclass keeps List<DeviceTimerTask> at runtime, so Gson builds
		// task objects rather than maps.
		timerTaskList =
				gson.<List<DeviceTimerTask>>fromJson(json, new TypeToken<List<DeviceTimerTask>>() {}.getType());
		return this;
	}

	@Override
	public byte[] getBytes() {
		Gson gson = ProtocolUtil.getGsonInstance();
		// The list itself is serialized, not this object, so the wire form is an array with no
		// wrapping object.
		String json = gson.toJson(timerTaskList);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDDA_ServerRespondCentralControlDeviceTimerList.class.getName() + "生成的JSON串为:\n" + json, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, json);
	}
}
