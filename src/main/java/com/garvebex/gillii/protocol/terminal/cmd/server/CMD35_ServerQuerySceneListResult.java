/*
 * Holds the list of scene modes the server returns. fromBytes strips the leading command byte and
 * decodes the rest as a bare JSON array of SceneMode through a TypeToken. getBytes serializes the
 * list directly, so both ends use a plain array with no wrapper.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.SceneMode;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

//请求情景模式列表结果
public class CMD35_ServerQuerySceneListResult extends ServerCommand {
	public List<SceneMode> sceneList;//情景模式列表

	public CMD35_ServerQuerySceneListResult() {
		CMDByte = 0x35;
		// Empty rather than null so toString and getBytes give [] before any decode.
		sceneList = new ArrayList<SceneMode>();
	}

	public ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		CMDByte = bytes[0];
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD35_ServerQuerySceneListResult.class.getName() + "解析出的JSON串为:\n" + jsonString, 0);
		}

		// Overwrites the list entirely; earlier entries are not merged.
		sceneList = ProtocolUtil.getGsonInstance().fromJson(jsonString,
			new TypeToken<List<SceneMode>>() {
			}.getType());
		return this;
	}

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getGsonInstance().toJson(sceneList);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD35_ServerQuerySceneListResult.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "sceneList:" + sceneList;
	}

}
