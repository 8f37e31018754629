/*
 * Same parsing and encoding as the add-scene-device result, only under command byte 0x3B.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

//编辑情景模式内的设备结果
public class CMD3B_ServerModifySceneDeviceResult extends CMD37_ServerAddSceneDeviceResult {
	public CMD3B_ServerModifySceneDeviceResult() {
		CMDByte = 0x3B;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
