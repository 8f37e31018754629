/*
 * Idle command with no payload: encoded as just its command byte, and decoded by reading that byte
 * back.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;

/**
 * 服务器空闲指令
 */
public class CMDFB_ServerIdle extends ServerCommand {
	public CMDFB_ServerIdle() {
		super.CMDByte = (byte) 0xFB;
	}

	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		return this;
	}

	@Override
	public byte[] getBytes() {
		// The frame is exactly one byte, with no JSON.
		return new byte[]{super.CMDByte};
	}

	@Override
	public String toString() {
		// Returns an empty string, so logging prints nothing for this command.
		return "";
	}
}
