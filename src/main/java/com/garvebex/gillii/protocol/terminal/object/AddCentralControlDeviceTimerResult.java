/*
 * Result object that carries a Device and its CentralControlDeviceTimerTask together with a
 * boolean result flag; it extends JSONObject and has an empty constructor and one that sets all
 * three public fields.
 */
package com.garvebex.gillii.protocol.terminal.object;

import com.garvebex.gillii.protocol.terminal.object.device.Device;

public class AddCentralControlDeviceTimerResult extends JSONObject {
    public Device device;
    public CentralControlDeviceTimerTask timerTask;
    public boolean result;

    public AddCentralControlDeviceTimerResult() {
        super();
    }

    public AddCentralControlDeviceTimerResult(Device device, CentralControlDeviceTimerTask timerTask, boolean result) {
        super();
        this.device = device;
        this.timerTask = timerTask;
        this.result = result;
    }

}
