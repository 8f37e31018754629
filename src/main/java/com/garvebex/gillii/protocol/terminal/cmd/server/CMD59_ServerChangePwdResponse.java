/*
 * Represents a command with no body: fromBytes keeps only the first byte, and getBytes sends that
 * one byte back.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;

public class CMD59_ServerChangePwdResponse extends ServerCommand {

    public CMD59_ServerChangePwdResponse() {
        CMDByte = 0x59;
    }

    public ServerCommand fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        // Precondition: data holds at least one byte.
        CMDByte = data[0];
        return this;
    }

    @Override
    public byte[] getBytes() {
        return new byte[]{CMDByte};
    }

    @Override
    public String toString() {
        return "";
    }
}
