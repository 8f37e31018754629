/*
 * Carries the outcome of deleting a scene mode and the id of that scene. Unlike the wrapper-based
 * results, this class serializes itself: getBytes turns this object into JSON, and fromBytes
 * parses into a fresh instance of the same class and copies its two fields back into this one.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

//删除情景模式结果
public class CMD31_ServerDelSceneResult extends ServerCommand {
	@Expose
	public boolean result;//删除结果
	@Expose
	public String sceneid;//情景模式id

	public CMD31_ServerDelSceneResult() {
		CMDByte = 0x31;
	}

	public ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		CMDByte = bytes[0];
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD31_ServerDelSceneResult.class.getName() + "解析出的JSON串为:\n" + jsonString, 0);
		}

		// Uses the same Gson instance as getBytes, so the @Expose fields are read back with the
		// same settings they were written with.
		CMD31_ServerDelSceneResult delSceneResult = ProtocolUtil.getExcludeAnnotationGsonInstance()
			.fromJson(jsonString, CMD31_ServerDelSceneResult.class);
		result = delSceneResult.result;
		sceneid = delSceneResult.sceneid;
		return this;
	}

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD31_ServerDelSceneResult.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "result:" + result + ", sceneid:" + sceneid;
	}

}
