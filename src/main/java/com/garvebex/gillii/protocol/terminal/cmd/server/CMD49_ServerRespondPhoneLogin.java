/*
 * Carries the server's answer to a phone client login: the outcome flag and the user's info.
 * fromBytes reads byte 0 as the command and decodes the rest through the UserInfoOperationResult
 * wrapper. getBytes builds the same wrapper from the two fields, so both directions share that
 * JSON shape.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;
import com.garvebex.gillii.protocol.terminal.object.other.UserInfoOperationResult;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 手机客户端请求登录的结果回复
 */
public class CMD49_ServerRespondPhoneLogin extends ServerCommand {
    public boolean result;//登录结果
    /**
     * Null until fromBytes fills it; the constructor only sets the command byte.
     */
    public UserInfo info;

	public CMD49_ServerRespondPhoneLogin() {
		CMDByte = 0x49;
	}

	public ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		CMDByte = bytes[0];
        // Decoded with the platform default charset; an array holding only the command byte yields
        // an empty body.
        String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD49_ServerRespondPhoneLogin.class.getName() + "解析出的JSON串为:\n" + jsonString, 0);
        }
        UserInfoOperationResult operationResult = ProtocolUtil.getGsonInstance().fromJson(jsonString,
            UserInfoOperationResult.class);
        info = operationResult.info;
        result = operationResult.result;
		return this;
	}

	@Override
	public byte[] getBytes() {
        String jsonString = ProtocolUtil.getGsonInstance().toJson(
            new UserInfoOperationResult(result, info));
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD49_ServerRespondPhoneLogin.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

	@Override
	public String toString() {
        return "result:" + result + ", info:" + info;
	}

}
