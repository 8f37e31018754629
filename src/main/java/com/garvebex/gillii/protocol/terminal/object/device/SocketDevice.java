/*
 * Socket record sharing type code 23 with SwitchDevice and YSLDevice. subType 1 tells it apart; it
 * also holds power state and consumption.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

public class SocketDevice extends Device {
    public int subType;
    public boolean power;
    public int consumption;

    public SocketDevice() {
        type = 23;
        subType = 1;
    }

    public String toString() {
        return "(" + super.toString() + ", subType:" + subType + ", power:" + power +
                ", consumption:" + consumption + ")";
    }
}
