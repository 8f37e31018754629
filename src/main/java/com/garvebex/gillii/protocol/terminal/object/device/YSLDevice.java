/*
 * Device with no extra fields under type code 23, with no subType field.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

public class YSLDevice extends Device {

    public YSLDevice() {
        type = 23;
    }

    public String toString() {
        return "(" + super.toString() + ")";
    }
}
