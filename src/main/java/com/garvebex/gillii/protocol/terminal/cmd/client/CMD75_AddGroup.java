/*
 * Add-group command that serializes this object, whose groupName is marked @Expose, with the
 * annotation-excluding Gson instance. The JSON is framed after command byte 0x75.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 添加群组
 * 
 *
 */
public class CMD75_AddGroup extends ClientCommand {
	/**
	 * groupName is stored without checks; a null or empty name is sent as given.
	 */
	public CMD75_AddGroup(String groupName) {
		CMDByte = 0x75;
		this.groupName = groupName;
	}
	/**
	 * 组名
	 */
    @Expose
	public String groupName;
	
	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD75_AddGroup.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}
	
	
	@Override
	public String toString() {
		return "groupName:"+ this.groupName;
	}
}
