/*
 * Decodes the server's reply to a report into a boolean result read from the JSON object after the
 * command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMDE8_ServerRespondReport extends ServerCommand {

	public boolean result;

	public CMDE8_ServerRespondReport() {
		super.CMDByte = (byte) 0xe8;
	}

	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDE8_ServerRespondReport.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		Gson gson = ProtocolUtil.getGsonInstance();
		// The parse goes into a temporary instance, and result is copied from it; a missing key
		// yields false.
		CMDE8_ServerRespondReport cmd
				= gson.fromJson(json, CMDE8_ServerRespondReport.class);
		this.result = cmd.result;
		return this;
	}
}
