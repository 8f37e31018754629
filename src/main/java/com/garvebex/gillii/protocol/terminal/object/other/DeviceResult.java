/*
 * ServerResult carrying one Device as info.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.device.Device;

public class DeviceResult extends ServerResult {
    public Device info;

    public DeviceResult() {

    }

    /**
     * info must be non-null, or this call throws. The device text follows the "info:" label.
     */
    public String toString() {
        return super.toString() + ", info:" + info.toString();
    }
    public DeviceResult(boolean result, Device info) {
        this.result = result;
        this.info = info;
    }
}
