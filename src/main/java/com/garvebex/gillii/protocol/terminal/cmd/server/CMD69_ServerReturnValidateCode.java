/*
 * Reuses the uuid JSON handling of CMD63_ServerReturnValidateCode under command byte 0x69.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

public class CMD69_ServerReturnValidateCode extends CMD63_ServerReturnValidateCode {

    public CMD69_ServerReturnValidateCode() {
        CMDByte = 0x69;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
