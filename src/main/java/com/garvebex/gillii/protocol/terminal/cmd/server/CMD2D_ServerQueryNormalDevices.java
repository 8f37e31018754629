/*
 * Holds the server's list of normal (favorited) devices. fromBytes takes the first byte as the
 * command and decodes the rest as a bare JSON array of NormalDevice, using a TypeToken so Gson
 * keeps the element type. getBytes serializes the list the same way, so no wrapper object is
 * involved.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.NormalDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

//查询普通设备（收藏）列表
public class CMD2D_ServerQueryNormalDevices extends ServerCommand {
	public List<NormalDevice> devices;//设备列表

	public CMD2D_ServerQueryNormalDevices() {
		CMDByte = 0x2D;
		devices = new ArrayList<NormalDevice>();
	}

	public ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		CMDByte = bytes[0];
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD2D_ServerQueryNormalDevices.class.getName() + "解析出的JSON串为:\n" + jsonString, 0);
		}

		// Replaces the constructor's empty list; a body of JSON null yields a null list.
		devices = ProtocolUtil.getGsonInstance().fromJson(jsonString,
			new TypeToken<List<NormalDevice>>() {
			}.getType());
		return this;
	}

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getGsonInstance().toJson(devices);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD2D_ServerQueryNormalDevices.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "devices:" + devices;
	}

}
