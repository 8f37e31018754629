/*
 * Carries the server's answer to a request to favorite or reorder normal devices: a success flag
 * plus the resulting device list. fromBytes splits an incoming array into the leading command byte
 * and a JSON body, which it decodes through the NormalDeviceSortResult wrapper. getBytes puts the
 * two fields back into that wrapper and serializes it, so both directions share one JSON shape.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.device.NormalDevice;
import com.garvebex.gillii.protocol.terminal.object.other.NormalDeviceSortResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

//收藏（排序）普通设备结果
public class CMD2B_ServerSortNormalDeviceResult extends ServerCommand {
	public boolean result;//收藏结果
	public List<NormalDevice> devices;//设备列表

	public CMD2B_ServerSortNormalDeviceResult() {
		CMDByte = 0x2B;
		// Starts as an empty list so toString and getBytes work before any decode.
		devices = new ArrayList<NormalDevice>();
	}

	public ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		CMDByte = bytes[0];
		// For {0x2B, '{', '}'} the body is "{}", built from index 1 onward with the platform
		// default charset.
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD2B_ServerSortNormalDeviceResult.class.getName() + "解析出的JSON串为:\n" + jsonString, 0);
		}

		NormalDeviceSortResult sortResult = ProtocolUtil.getGsonInstance().fromJson(jsonString,
			NormalDeviceSortResult.class);
		result = sortResult.result;
		devices = sortResult.info;
		return this;
	}

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getGsonInstance().toJson(
			new NormalDeviceSortResult(result, devices));
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD2B_ServerSortNormalDeviceResult.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "result:" + result + ", devices:" + devices;
	}

}
