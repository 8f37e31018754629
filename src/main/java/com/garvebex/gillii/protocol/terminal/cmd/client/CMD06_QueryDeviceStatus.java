/*
 * Device-status query. getBytes serializes this whole object with the plain Gson instance and
 * frames it after CMDByte, and CMD10_DelDevice reuses that path with its own command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 查询终端设备的状态
 * 
 */
public class CMD06_QueryDeviceStatus extends ClientCommand {
	public String devid;

	/**
	 * This constructor leaves devid null until a caller assigns it.
	 */
	public CMD06_QueryDeviceStatus() {
		CMDByte = 0x06;
	}

	public CMD06_QueryDeviceStatus(String devid) {
		CMDByte = 0x06;
		this.devid = devid;
	}

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getGsonInstance().toJson(this);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "devid:" + this.devid;
	}
}
