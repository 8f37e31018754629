/*
 * Represents a command with no body: fromBytes keeps only the first byte as CMDByte and getBytes
 * emits that single byte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;

public class CMD51_ServerLogout extends ServerCommand {

    public CMD51_ServerLogout() {
        CMDByte = 0x51;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        CMDByte = data[0];
        return this;
    }

    @Override
    public byte[] getBytes() {
        return new byte[]{CMDByte};
    }

    @Override
    public String toString() {
        // No fields to show, so the text is empty.
        return "";
    }
}
