/*
 * Generic device status with a power list under type code 0x00. toString wraps the base fields and
 * the list in parentheses.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.Power;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceStatus extends Device implements Serializable {
    public List<Power> power = new ArrayList<Power>();

    public DeviceStatus() {
        type = 0x00;
    }

    public String toString() {
        return "(" + super.toString() + ", " +
                "power:" + power + ")";
    }
}
