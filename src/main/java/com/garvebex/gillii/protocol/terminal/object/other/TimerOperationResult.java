/*
 * ServerResult bundling a TimerTask schedule and a Device control payload with the result flag.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.TimerTask;
import com.garvebex.gillii.protocol.terminal.object.device.Device;

public class TimerOperationResult extends ServerResult {
    public TimerTask schedinfo;
    public Device ctrlinfo;

    public TimerOperationResult() {

    }

    /**
     * Prints only schedinfo, leaving out the result flag and ctrlinfo. schedinfo must be non-null,
     * or this call throws.
     */
    public String toString() {

        return "schedinfo:" + schedinfo.toString();
    }

    public TimerOperationResult(boolean result, TimerTask schedinfo, Device ctrlinfo) {
        this.result = result;
        this.schedinfo = schedinfo;
        this.ctrlinfo = ctrlinfo;
    }
}
