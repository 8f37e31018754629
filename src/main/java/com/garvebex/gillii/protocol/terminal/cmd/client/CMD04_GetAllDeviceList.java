/*
 * Builds client command 0x04 as a one-byte frame: getBytes returns just CMDByte, with no payload.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;

public class CMD04_GetAllDeviceList extends ClientCommand {
    public CMD04_GetAllDeviceList() {
        super();
        CMDByte = (byte) 0x04;
    }

    @Override
    public byte[] getBytes() {
        byte[] f = new byte[1];
        f[0] = CMDByte;
        return f;
    }
}
