/*
 * Carries the server's latest soil humidity readings as a list of integers. On the wire the reply
 * is one command byte followed by a JSON array. fromBytes reads that byte into CMDByte and parses
 * the rest into soilHumidityList. getBytes serializes the list and puts CMDByte in front of it
 * through ProtocolUtil.getBytes.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.ArrayList;

/**
 * 服务器回复最新的土壤湿度数据
 */
public class CMDB4_ServerRespondLatestSoilHumidityResult extends ServerCommand {

	/**
	 * Filled by fromBytes or by the caller before getBytes; a null list is written as the JSON
	 * text null.
	 */
	public ArrayList<Integer> soilHumidityList;

	public CMDB4_ServerRespondLatestSoilHumidityResult() {
		super.CMDByte = (byte) 0xb4;
	}

	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		// The JSON starts after the leading command byte, so a one-byte buffer yields an empty
		// string.
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDB4_ServerRespondLatestSoilHumidityResult.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		Gson gson = ProtocolUtil.getGsonInstance();
		// The TypeToken keeps the ArrayList<Integer> type at runtime, so each element is parsed as
		// an Integer.
		soilHumidityList =
				gson.<ArrayList<Integer>>fromJson(json, new TypeToken<ArrayList<Integer>>() {
				}.getType());
		return this;
	}

	@Override
	public byte[] getBytes() {
		Gson gson = ProtocolUtil.getGsonInstance();
		String json = gson.toJson(soilHumidityList);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDB4_ServerRespondLatestSoilHumidityResult.class.getName() + "生成的JSON串为:\n" + json, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, json);
	}

}
