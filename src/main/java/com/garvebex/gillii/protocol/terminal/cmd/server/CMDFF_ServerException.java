/*
 * Carries a server error reply: CMDCode, an error code and its description, sent as JSON after the
 * command byte. Both directions go through ProtocolException. fromBytes parses the JSON into one
 * and copies its three fields. getBytes builds one from the fields and serializes it, so the wire
 * layout follows ProtocolException rather than this class.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.ProtocolException;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMDFF_ServerException extends ServerCommand {
	
	/**
	 * Copied to and from ProtocolException's CMDCode; kept separate from the command byte of this
	 * reply.
	 */
	public int CMDCode;
	
	public int code; //错误码
	
	public String info; //错误码描述
	
	public CMDFF_ServerException(){
		super.CMDByte = (byte) 0xff;
	}
	
	/**
	 * Chains to the no-argument constructor first so CMDByte is 0xff before code is set.
	 */
	public CMDFF_ServerException(int code) {
		this();
		this.code = code;
	}

	@Override
	public ServerCommand fromBytes(byte[] buf) {
		if (buf == null)
			return null;
		super.CMDByte = buf[0];
		String json = new String(buf, 1, buf.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDFF_ServerException.class.getName() + "解析出的JSON串为:\n" + json, 0);
		}
		Gson gson = ProtocolUtil.getGsonInstance();
		// Parsed as ProtocolException, not as this class, so only its CMDCode, code and info
		// members are read.
		ProtocolException ex = gson.fromJson(json, ProtocolException.class);
		this.CMDCode = ex.CMDCode;
		this.code = ex.code;
		this.info = ex.info;
		return this;
	}

	@Override
	public byte[] getBytes() {
		// A new ProtocolException is built on each call; CMDCode, code and info are passed through
		// unchanged.
		ProtocolException ex = new ProtocolException(CMDCode, code, info);
		Gson gson = ProtocolUtil.getGsonInstance();
		String json = gson.toJson(ex);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMDFF_ServerException.class.getName() + "生成的JSON串为:\n" + json, 0);
		}
		return ProtocolUtil.getBytes(CMDByte, json);
	}

	@Override
	public String toString() {
		// For example CMDCode 5, code 2 and info null print as CMDCode:5, code:2, info:null.
		return "CMDCode:" + CMDCode + ", code:" + code + ", info:" + info;
	}

}
