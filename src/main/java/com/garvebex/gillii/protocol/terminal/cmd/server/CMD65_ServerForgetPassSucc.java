/*
 * Handles a command that has only its command byte: fromBytes stores data[0] and getBytes returns
 * a one-byte array holding CMDByte.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;

public class CMD65_ServerForgetPassSucc extends ServerCommand {

    public CMD65_ServerForgetPassSucc() {
        CMDByte = 0x65;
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
        // No payload fields, so nothing to print.
        return "";
    }
}
