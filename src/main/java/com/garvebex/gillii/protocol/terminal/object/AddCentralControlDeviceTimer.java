/*
 * Request object pairing a Device with a CentralControlDeviceTimerTask; it extends JSONObject and
 * has an empty constructor plus one that sets both public fields.
 */
package com.garvebex.gillii.protocol.terminal.object;

import com.garvebex.gillii.protocol.terminal.object.device.Device;

public class AddCentralControlDeviceTimer extends JSONObject {
    public Device device;
    public CentralControlDeviceTimerTask timerTask;

    public AddCentralControlDeviceTimer() {
        super();
    }

    public AddCentralControlDeviceTimer(Device device, CentralControlDeviceTimerTask timerTask) {
        super();
        this.device = device;
        this.timerTask = timerTask;
    }

}
