/*
 * Device-control command whose JSON body is the supplied Device itself. The Device is serialized
 * with the annotation-excluding Gson instance and framed after command byte 0x08.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 控制终端设备
 */
public class CMD08_ControlDevice extends ClientCommand {
	public Device status;

	public CMD08_ControlDevice(Device status) {
		CMDByte = 0x08;
		this.status = status;
	}

	@Override
	public byte[] getBytes() {
		// Only the Device is serialized, not this command, so the header fields stay out of the
		// JSON.
		String jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(status);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD08_ControlDevice.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "status:" + status;
	}
}
