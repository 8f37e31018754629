/*
 * ServerResult carrying one NormalDevice as info. The two-argument constructor sets both the
 * result flag and the payload.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.device.NormalDevice;

public class NormalDeviceResult extends ServerResult {
    public NormalDevice info;

    public NormalDeviceResult() {

    }

    public NormalDeviceResult(boolean result, NormalDevice info) {
        this.result = result;
        this.info = info;
    }
}
