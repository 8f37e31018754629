/*
 * Adds devices to a group. Callers set groupId and deviceIds after construction, then getBytes
 * serializes this object with the annotation-excluding Gson instance after command byte 0x7D.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import java.util.Arrays;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 添加设备到組
 * 
 *
 */
public class CMD7D_AddDevice2Group extends ClientCommand {
	public CMD7D_AddDevice2Group() {
		CMDByte = 0x7D;
	}
	/**
	 * 组id
	 */
    @Expose
	public String groupId;
	
	/**
	 * 设备id数组
	 */
	@Expose
	public String[] deviceIds;

    public String devid;

	@Override
	public byte[] getBytes() {
		String jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);

		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD7D_AddDevice2Group.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
		}

		return ProtocolUtil.getBytes(CMDByte, jsonString);
	}
	
	
	@Override
	public String toString() {
		// Arrays.toString prints "null" when deviceIds is unset.
		return "groupId:"+ this.groupId+", deviceIds:"+ Arrays.toString(this.deviceIds);
	}
}
