/*
 * Infrared device record with a power list and a text mode under type code 0x15. toString adds
 * both after the base fields.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.Power;

import java.util.ArrayList;
import java.util.List;

public class IRDevice extends Device{
    public List<Power> power = new ArrayList<Power>();
    public String mode;


    public IRDevice() {
        type = 0x15;
    }

    public String toString() {
        return "(" + super.toString() + ", " +
                "power:" + power +
                ", mode:" + mode + ")";
    }
}
