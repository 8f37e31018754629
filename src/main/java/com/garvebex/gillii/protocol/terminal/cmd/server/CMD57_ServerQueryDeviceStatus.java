/*
 * Reuses CMD55_ServerControlResult's mac, sn and hexstr JSON handling under command byte 0x57.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

public class CMD57_ServerQueryDeviceStatus extends CMD55_ServerControlResult {

    public CMD57_ServerQueryDeviceStatus() {
        CMDByte = 0x57;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
