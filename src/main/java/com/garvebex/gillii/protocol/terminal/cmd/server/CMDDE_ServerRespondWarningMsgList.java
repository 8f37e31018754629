/*
 * Carries the server's warning messages for a central control device as a JSON array after one
 * command byte. fromBytes and getBytes mirror each other. The first moves buf[0] into CMDByte and
 * parses the rest into warningMessageList. The second serializes that list and prepends CMDByte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.CentralControlDeviceWarningMessage;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.List;

/**
 * 服务器回复中心控制设备告警信息列表
 */
public class CMDDE_ServerRespondWarningMsgList extends ServerCommand {

	/**
	 * Stays null until fromBytes runs or a caller assigns it.
	 */
	public List<CentralControlDeviceWarningMessage> warningMessageList;

	public CMDDE_ServerRespondWarningMsgList() {
		super.CMDByte = (byte) 0xde;
	}


	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		// An empty buffer gives a length of -1 here, which makes the String constructor throw.
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDDE_ServerRespondWarningMsgList.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		Gson gson = ProtocolUtil.getGsonInstance();
		// The TypeToken keeps the generic element type, so each array entry becomes a
		// CentralControlDeviceWarningMessage.
		warningMessageList =
				gson.<List<CentralControlDeviceWarningMessage>>fromJson
						(json, new TypeToken<List<CentralControlDeviceWarningMessage>>() {}.getType());
		return this;
	}

	@Override
	public byte[] getBytes() {
		Gson gson = ProtocolUtil.getGsonInstance();
		// Only the list is written, so the payload is a bare array and matches what fromBytes
		// expects.
		String json = gson.toJson(warningMessageList);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDDE_ServerRespondWarningMsgList.class.getName() + "生成的JSON串为:\n" + json, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, json);
	}
}
