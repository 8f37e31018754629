/*
 * Carries the server's result for adding a scene mode: a success flag and the scene as stored.
 * Decoding and encoding both go through the SceneModeResult wrapper. Log lines use getClass(), so
 * a subclass such as the modify-scene result logs under its own name while reusing these methods.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.SceneMode;
import com.garvebex.gillii.protocol.terminal.object.other.SceneModeResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

//新增情景模式结果
public class CMD2F_ServerAddSceneResult extends ServerCommand {
	public boolean result;//添加结果
	/**
	 * Stays null until fromBytes fills it, because the constructor creates nothing here.
	 */
	public SceneMode scene;

	public CMD2F_ServerAddSceneResult() {
		CMDByte = 0x2F;
	}

	public ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		CMDByte = bytes[0];
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(getClass().getName() + "解析出的JSON串为:\n" + jsonString, 0);
		}

		SceneModeResult addSceneResult = ProtocolUtil.getGsonInstance().fromJson(jsonString,
			SceneModeResult.class);
		result = addSceneResult.result;
		scene = addSceneResult.scene;
		return this;
	}

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getGsonInstance().toJson(
			new SceneModeResult(result, scene));
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(getClass().getName() + "生成的JSON串为:\n" + jsonString, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "result:" + result + ", scene:" + scene;
	}

}
