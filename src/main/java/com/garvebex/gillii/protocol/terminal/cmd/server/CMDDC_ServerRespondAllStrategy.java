/*
 * Reuses the device-status reply's fields and encoding and only swaps the command byte to 0xdc
 * after the superclass constructor has run.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

/**
 * 服务器回复全部策略
 */
public class CMDDC_ServerRespondAllStrategy extends CMD07_ServerRespondDeviceStatus {
	public CMDDC_ServerRespondAllStrategy() {
		super.CMDByte = (byte) 0xdc;
	}

}
