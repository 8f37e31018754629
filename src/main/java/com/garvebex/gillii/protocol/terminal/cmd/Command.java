/*
 * Holds the header fields of a command: the command byte, a protocol version and a serial number.
 * The base getBytes emits only the command byte, and each client subclass shown sets CMDByte in
 * its constructors.
 */
package com.garvebex.gillii.protocol.terminal.cmd;

public class Command {

	public short SerNum = 0;
	private byte protocolVer = 0;

	public byte CMDByte = 0;

	public byte[] getBytes() {
		return new byte[] { CMDByte };
	}

	public byte getProtocolVer() {
		return protocolVer;
	}

	/**
	 * 获取序列号
	 */
	public short getSerNum() {
		return SerNum;
	}

	/**
	 * 设置序列号
	 * 
	 * @param SerNum
	 */
	public Command setSerNum(short SerNum) {
		this.SerNum = SerNum;
		return this;
	}

	/**
	 * 设置协议版本号，和序列号
	 * 
	 * @param protocolVer
	 * @param SerNum
	 */
	public Command setVerAndSerNum(byte protocolVer, short SerNum) {
		this.protocolVer = protocolVer;
		setSerNum(SerNum);
		return this;
	}

}
