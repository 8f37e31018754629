/*
 * Reuses the add-scene result's parsing and encoding, only swapping the command byte to 0x33.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

//修改情景模式结果
public class CMD33_ServerModifySceneResult extends CMD2F_ServerAddSceneResult {
	public CMD33_ServerModifySceneResult() {
		CMDByte = 0x33;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
