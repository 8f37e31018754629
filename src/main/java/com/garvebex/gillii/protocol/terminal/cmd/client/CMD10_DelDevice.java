/*
 * Delete-device command that inherits the devid JSON encoding of CMD06_QueryDeviceStatus, sent
 * under command byte 0x10.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

/**
 * 删除设备
 *
 */
public class CMD10_DelDevice extends CMD06_QueryDeviceStatus {
	public CMD10_DelDevice(String devid) {
		CMDByte = 0x10;
		this.devid = devid;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
