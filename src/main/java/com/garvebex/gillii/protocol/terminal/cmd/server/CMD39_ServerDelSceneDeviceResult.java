/*
 * Same parsing and encoding as the add-scene-device result, only under command byte 0x39.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

//删除情景模式内的设备结果
public class CMD39_ServerDelSceneDeviceResult extends CMD37_ServerAddSceneDeviceResult {
	public CMD39_ServerDelSceneDeviceResult() {
		CMDByte = 0x39;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
