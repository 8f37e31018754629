/*
 * Decodes the server's acknowledgement of a sensor report into a boolean result taken from a JSON
 * object after the command byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMDE4_ServerRespondSensorReport  extends ServerCommand {

	public boolean result;

	public CMDE4_ServerRespondSensorReport() {
		super.CMDByte = (byte) 0xe4;
	}

	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDE4_ServerRespondSensorReport.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		Gson gson = ProtocolUtil.getGsonInstance();
		// Gson fills a separate instance and only its result is copied; a JSON object without that
		// key leaves it false.
		CMDE4_ServerRespondSensorReport cmd
				= gson.fromJson(json, CMDE4_ServerRespondSensorReport.class);
		result = cmd.result;
		return this;
	}
}
