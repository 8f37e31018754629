/*
 * Login command that packs username, password, offset and appid into a UserInfo. getBytes sends
 * that UserInfo as JSON after command byte 0x02.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 用户登录
 * 
 */
public class CMD02_Login extends ClientCommand {
	public CMD02_Login(String username, String password, double offset, int appid) {
		CMDByte = 0x02;
		this.username = username;
		this.password = password;
		this.offset = offset;
		this.appid = appid;
	}

	/**
	 * 用户名
	 */
	public String username;

	/**
	 * 密码
	 */
	public String password;

	/**
	 * offset
	 */
	public double offset;

	/**
	 * appid
	 */
	public int appid;

	@Override
	public byte[] getBytes() {
		// Uses the plain Gson instance, not the annotation-excluding one.
		Gson g = ProtocolUtil.getGsonInstance();
		// Only the credentials, offset and appid are filled in; the three null arguments leave the
		// middle positional slots of UserInfo empty.
		UserInfo ui = new UserInfo(this.username, this.password, null, null, null, this.offset, this.appid);
		String jsonString = g.toJson(ui);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD02_Login.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
		return "username:" + this.username + ", password:" + this.password + ", offset:" + this.offset + ", appid:"
				+ this.appid;
	}
}
