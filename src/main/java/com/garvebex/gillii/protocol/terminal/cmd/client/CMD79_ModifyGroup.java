/*
 * Modify-group command naming a group id and its new name, both marked @Expose. This object is
 * serialized with the annotation-excluding Gson instance and sent after command byte 0x79.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 修改群组
 * 
 *
 */
public class CMD79_ModifyGroup extends ClientCommand {
	/**
	 * Both arguments are stored as given; neither is checked for null or empty before getBytes
	 * sends them.
	 */
	public CMD79_ModifyGroup(String groupId, String groupName) {
		CMDByte = 0x79;
		this.groupId = groupId;
		this.groupName = groupName;
	}
	/**
	 * 组id
	 */
    @Expose
	public String groupId;
	
	/**
	 * 组名
	 */
	@Expose
	public String groupName;
	
	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD79_ModifyGroup.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}
	
	
	@Override
	public String toString() {
		return "groupId:"+ this.groupId+", groupName:"+ this.groupName;
	}
}
