/*
 * Connect request whose packet is only the command byte 0x00, with no JSON body and an empty
 * toString.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;

/**
 * 连接请求
 * 
 *
 */
public class CMD00_ConnectRequet extends ClientCommand {

	public CMD00_ConnectRequet() {
		CMDByte = 0x00;
	}

	@Override
	public byte[] getBytes() {
		return new byte[] { CMDByte };
	}

	@Override
	public String toString() {
		return "";
	}
}
