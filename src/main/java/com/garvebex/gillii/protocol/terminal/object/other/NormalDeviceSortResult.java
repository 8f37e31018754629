/*
 * ServerResult carrying a list of NormalDevice entries. The list passed in is stored by reference,
 * in the caller's order.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.device.NormalDevice;

import java.util.List;

public class NormalDeviceSortResult extends ServerResult {
    public List<NormalDevice> info;
    public NormalDeviceSortResult() {

    }

    public NormalDeviceSortResult(boolean result, List<NormalDevice> info) {
        this.result = result;
        this.info = info;
    }

}
