/*
 * Builds the 0xB5 command that carries a device ID, a way, a frequency and a light value. It
 * passes this object to the inherited two-argument getBytes helper with the flag true.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;

public class CMDB5_stepLightModel extends ClientCommand {

    @Expose
    private String deviceId;
    @Expose
    private int way;
    @Expose
    private int frequency;
    @Expose
    private int light;

    public CMDB5_stepLightModel(String deviceId, int way, int frequency, int light) {
        // 设置针对的命令字
        this.CMDByte = (byte) 0xB5;

        this.deviceId = deviceId;

        this.way = way;
        this.frequency = frequency;
        this.light = light;
    }

    @Override
    public byte[] getBytes() {
        // The private fields have no accessors, so serialization through this helper is the only
        // shown path that reads them.
        return getBytes(this, true);
    }
}
