/*
 * Base for commands the client builds. getBytes(Object, boolean) serializes a payload with the
 * annotation-excluding Gson instance when isExclude is true, and with the plain one otherwise. It
 * logs the JSON at level 0 and frames it after CMDByte through ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 用户生成
 *
 */
public abstract class ClientCommand extends Command {

	protected byte[] getBytes(Object object, boolean isExclude) {
		String jsonString;
		if (isExclude) {
			jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(object);
		} else {
			jsonString = ProtocolUtil.getGsonInstance().toJson(object);
		}

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public Command setVerAndSerNum(byte protocolVer, short SerNum) {
		setVerAndSerNum_2(protocolVer, SerNum);
		return this;
	}

	/**
	 * Returns ClientCommand instead of Command, so a chained call can still reach ClientCommand
	 * methods; setVerAndSerNum delegates here.
	 */
	public ClientCommand setVerAndSerNum_2(byte protocolVer, short SerNum) {
		super.setVerAndSerNum(protocolVer, SerNum);
		return this;
	}
}
