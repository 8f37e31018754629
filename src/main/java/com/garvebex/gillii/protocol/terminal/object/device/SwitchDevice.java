/*
 * Switch record on type code 23 like SocketDevice, told apart by subType 2, with the same power
 * and consumption fields.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

public class SwitchDevice extends Device {
    public int subType;
    public boolean power;
    public int consumption;

    public SwitchDevice() {
        type = 23;
        subType = 2;
    }

    public String toString() {
        return "(" + super.toString() + ", subType:" + subType + ", power:" + power +
                ", consumption:" + consumption + ")";
    }
}
