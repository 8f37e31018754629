/*
 * Decodes the server's permission-check reply: a JSON object after the command byte holding a
 * boolean result and the current CentralControlDevice. A null buffer makes fromBytes return null.
 * Both fields are copied from a Gson-built temporary instance.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器回复检查权限结果
 */
public class CMDE6_ServerRespondCheckPermission extends ServerCommand {

	public boolean result; //检查结果

	/**
	 * Null if the JSON has no ccd member.
	 */
	public CentralControlDevice ccd; //当前集中器的信息

	public CMDE6_ServerRespondCheckPermission() {
		super.CMDByte = (byte) 0xe6;
	}

	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDE6_ServerRespondCheckPermission.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		Gson gson = ProtocolUtil.getGsonInstance();
		// Gson builds its own instance; this object is then updated field by field.
		CMDE6_ServerRespondCheckPermission cmd
				= gson.fromJson(json, CMDE6_ServerRespondCheckPermission.class);
		this.result = cmd.result;
		// The nested device object is assigned by reference from the temporary instance.
		this.ccd = cmd.ccd;
		return this;
	}
}
