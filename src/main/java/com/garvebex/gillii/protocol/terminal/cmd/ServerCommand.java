/*
 * Base for commands parsed from received packets. Subclasses implement fromBytes, and getJson
 * splits a packet into its leading command byte, stored in CMDByte, and the JSON text that
 * follows.
 */
package com.garvebex.gillii.protocol.terminal.cmd;

import app.log.LogUtil;

/**
 * 客户端解析生成的object
 * 
 *
 */
public abstract class ServerCommand extends Command {

	/**
	 * 由数据包(首字节为命令字，其后为JSON)解析出指令对象
	 */
	public abstract ServerCommand fromBytes(byte[] data);

	protected String getJson(byte[] data) {
		CMDByte = data[0];
		// Decodes bytes 1 to the end with the platform default charset; an empty array already
		// throws at data[0].
		String jsonString = new String(data, 1, data.length - 1);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + jsonString, 0);
		}

		return jsonString;
	}

	@Override
	public Command setVerAndSerNum(byte protocolVer, short SerNum) {
		setVerAndSerNum_2(protocolVer, SerNum);
		return this;
	}

	public ServerCommand setVerAndSerNum_2(byte protocolVer, short SerNum) {
		super.setVerAndSerNum(protocolVer, SerNum);
		return this;
	}
}
