/*
 * Decodes the server's reply to a light-model command, a JSON object with deviceId, way and
 * result.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

public class CMDB6_ServerRespondLightModel extends ServerCommand {
	
	public String deviceId;
	
	public int way; //支路
	
	public boolean result; //操作结果

	public CMDB6_ServerRespondLightModel(){
		super.CMDByte = (byte) 0xb6;
	}

	@Override
	public ServerCommand fromBytes(byte[] buf){
		String json = getJson(buf);
		Gson gson = ProtocolUtil.getGsonInstance();
		// Gson builds a separate instance whose three fields are copied onto this one; this method
		// does not itself assign CMDByte.
		CMDB6_ServerRespondLightModel obj = gson.fromJson(json, CMDB6_ServerRespondLightModel.class);
		this.deviceId = obj.deviceId;
		this.way = obj.way;
		this.result = obj.result;
		return this;
	}
}
