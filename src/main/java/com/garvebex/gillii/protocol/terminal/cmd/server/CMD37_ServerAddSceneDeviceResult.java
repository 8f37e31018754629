/*
 * Carries the server's result for a change to devices inside a scene mode: a success flag, the
 * scene device, and its control state. Both directions pass through SceneDeviceInfoResult. Logging
 * uses getClass(), so the delete and edit subclasses, which only change the command byte, log
 * under their own names.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.device.SceneDevice;
import com.garvebex.gillii.protocol.terminal.object.other.SceneDeviceInfoResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

//增加或删除或编辑情景模式内的设备结果
public class CMD37_ServerAddSceneDeviceResult extends ServerCommand {
	public boolean result;//添加结果
	public SceneDevice scenedev;//情景模式设备
	public Device ctrlinfo;//设备状态，若不携带任何设备状态信息就只携带设备ID即可

	public CMD37_ServerAddSceneDeviceResult() {
		CMDByte = 0x37;
	}

	public ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		// The first byte is kept as received, so an array starting with 0x39 parsed through this
		// class keeps 0x39 rather than 0x37.
		CMDByte = bytes[0];
		// Everything after index 0 is the JSON body, decoded with the platform default charset; an
		// empty array fails at bytes[0].
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + jsonString, 0);
		}

		SceneDeviceInfoResult sceneDeviceResult = ProtocolUtil.getGsonInstance().fromJson(jsonString,
			SceneDeviceInfoResult.class);
		result = sceneDeviceResult.result;
		scenedev = sceneDeviceResult.scenedev;
		ctrlinfo = sceneDeviceResult.ctrlinfo;
		return this;
	}

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getGsonInstance().toJson(
			new SceneDeviceInfoResult(result, scenedev, ctrlinfo));
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + jsonString, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "result:" + result + ", scenedev:" + scenedev + ", ctrlinfo:" + ctrlinfo;
	}

}
