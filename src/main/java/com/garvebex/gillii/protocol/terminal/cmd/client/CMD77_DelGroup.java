/*
 * Delete-group command that serializes this object, with its @Expose groupId, through the
 * annotation-excluding Gson instance. The JSON is framed after command byte 0x77.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 删除群组
 * 
 *
 */
public class CMD77_DelGroup extends ClientCommand {
	/**
	 * The group id is a String and is stored as given, without checks.
	 */
	public CMD77_DelGroup(String groupId) {
		CMDByte = 0x77;
		this.groupId = groupId;
	}
	/**
	 * 组id
	 */
    @Expose
	public String groupId;
	
	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD77_DelGroup.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}
	
	
	@Override
	public String toString() {
		return "groupId:"+ this.groupId;
	}
}
