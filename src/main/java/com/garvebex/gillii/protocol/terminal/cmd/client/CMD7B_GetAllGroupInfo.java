/*
 * Request for all group info whose packet is only the command byte 0x7B, with no JSON body.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;

/**
 * 获得所有分组信息
 *
 */
public class CMD7B_GetAllGroupInfo extends ClientCommand {

	public CMD7B_GetAllGroupInfo() {
		CMDByte = 0x7B;
	}

  @Override
  public byte[] getBytes() {
    return new byte[] { CMDByte };
  }

  @Override
  public String toString() {
    return "";
  }
}
