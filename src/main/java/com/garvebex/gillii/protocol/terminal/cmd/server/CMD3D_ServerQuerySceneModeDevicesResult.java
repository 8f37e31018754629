/*
 * Holds the server's list of devices within a scene mode. fromBytes treats byte 0 as the command
 * and decodes the remaining bytes as a JSON array of SceneDeviceInfo via a TypeToken. getBytes
 * serializes the list back as the same bare array.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.SceneDeviceInfo;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

//获取情景模式下的设备列表结果
public class CMD3D_ServerQuerySceneModeDevicesResult extends ServerCommand {
	/**
	 * Empty at construction and replaced wholesale by each fromBytes call; a JSON null body leaves
	 * it null.
	 */
	public List<SceneDeviceInfo> sceneDevices;

	public CMD3D_ServerQuerySceneModeDevicesResult() {
		CMDByte = 0x3D;
		sceneDevices = new ArrayList<SceneDeviceInfo>();
	}

	public ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		CMDByte = bytes[0];
		// For {0x3D, '[', ']'} the body is "[]", which decodes to an empty list.
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD3D_ServerQuerySceneModeDevicesResult.class.getName()
				+ "解析出的JSON串为:\n" + jsonString, 0);
		}

		sceneDevices = ProtocolUtil.getGsonInstance().fromJson(jsonString,
			new TypeToken<List<SceneDeviceInfo>>() {
			}.getType());
		return this;
	}

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getGsonInstance().toJson(sceneDevices);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD3D_ServerQuerySceneModeDevicesResult.class.getName()
				+ "生成的JSON串为:\n" + jsonString, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "sceneDevices:" + sceneDevices;
	}

}
