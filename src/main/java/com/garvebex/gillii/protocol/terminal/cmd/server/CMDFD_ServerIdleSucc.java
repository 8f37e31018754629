/*
 * Payload-free reply made of one command byte; fromBytes only records buf[0] and getBytes emits it
 * alone.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;

/**
 * 服务器回复心跳成功
 */
@Deprecated
public class CMDFD_ServerIdleSucc extends ServerCommand {
	/**
	 * Sets the byte to 0xFD so getBytes emits it even if fromBytes is never called.
	 */
	@Deprecated
	public CMDFD_ServerIdleSucc() {
		super.CMDByte = (byte) 0xFD;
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
		return new byte[]{super.CMDByte};
	}

	@Override
	public String toString() {
		return "";
	}
}
