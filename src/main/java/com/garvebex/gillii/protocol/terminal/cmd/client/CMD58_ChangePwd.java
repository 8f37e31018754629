/*
 * Password change that wraps a UserInfo holding the username and new password inside a ChangePwd.
 * The old password goes in as the validation code, and the whole is sent after command byte 0x58.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;
import com.garvebex.gillii.protocol.terminal.object.other.ChangePwd;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 修改密码
 *
 */
public class CMD58_ChangePwd extends ClientCommand {
	/**
	 * The fields are public and left unset here. Callers fill username, newPassword and
	 * oldPassword before getBytes, or nulls go into the payload.
	 */
	public CMD58_ChangePwd() {
		CMDByte = 0x58;
	}

  /**
   * 用户名
   */
  public String username;

  /**
   * 新密码
   */
  public String newPassword;

  /**
   * 旧密码，在此作为验证码发送
   */
  public String oldPassword;

	@Override
	public byte[] getBytes() {
		Gson g = ProtocolUtil.getGsonInstance();

    // A fresh ChangePwd is built on every getBytes call, so field edits made between calls are
    // picked up.
    ChangePwd cp = new ChangePwd();
    UserInfo ui = new UserInfo();
    ui.name = this.username;
    ui.pass = this.newPassword;
    cp.setUserInfo(ui);
    cp.setValicode(this.oldPassword);

    String jsonString = g.toJson(cp);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD58_ChangePwd.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

  @Override
  public String toString() {
    return "username:" + this.username + ", newPassword:" + this.newPassword + ", oldPassword:" + this.oldPassword;
  }
}
