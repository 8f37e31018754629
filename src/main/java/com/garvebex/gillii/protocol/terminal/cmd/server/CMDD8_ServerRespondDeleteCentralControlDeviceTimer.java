/*
 * Carries the server's reply to deleting a timed task as a single result flag in JSON after the
 * command byte. Both directions use ProtocolUtil's exclude-annotation Gson instance, so a payload
 * this class writes parses back under the same field rules. A null buffer makes fromBytes return
 * null.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器回复删除中心控制设备定时任务
 */
public class CMDD8_ServerRespondDeleteCentralControlDeviceTimer extends ServerCommand {

	@Expose
	public boolean result; //是否删除成功

	public CMDD8_ServerRespondDeleteCentralControlDeviceTimer() {
		super.CMDByte = (byte) 0xd8;
	}


	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		// Offset 1 skips the command byte; for a 3-byte buffer the JSON is bytes 1 and 2.
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDD8_ServerRespondDeleteCentralControlDeviceTimer.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		// Must stay the same instance as in getBytes, or fields written and read could differ.
		Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();
		CMDD8_ServerRespondDeleteCentralControlDeviceTimer cmd =
				gson.fromJson(json,
				 CMDD8_ServerRespondDeleteCentralControlDeviceTimer.class);
		// Only result is copied; CMDByte keeps the value read from buf[0].
		this.result = cmd.result;
		return this;
	}

	@Override
	public byte[] getBytes() {
		Gson gson = ProtocolUtil.getExcludeAnnotationGsonInstance();
		String json = gson.toJson(this);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDD8_ServerRespondDeleteCentralControlDeviceTimer.class.getName() + "生成的JSON串为:\n" + json, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, json);
	}
}
