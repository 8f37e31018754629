/*
 * LED device status with a power list and a brightness value under type code 0x04. toString prints
 * both after the base device fields.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.Power;

import java.util.ArrayList;
import java.util.List;

public class LEDDeviceStatus extends Device{
    public List<Power> power = new ArrayList<Power>();
    public int bright;

    public LEDDeviceStatus() {
        type = 0x04;
    }

    public String toString() {
        return "(" + super.toString() + ", " +
                "power:" + power + ", " +
                "bright:" + bright + ")";
    }
}
