package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.Power;

import java.util.ArrayList;
import java.util.List;

/**
 * 水泵
 */
public class WaterPumpDevice extends Device {
    public List<Power> power = new ArrayList<Power>();
    public int subType = 0x61;

    /**
     * type is 97 in decimal, the value DeviceAdapter reads this class back from.
     */
    public WaterPumpDevice() {
        type = 97;
    }

    public String toString() {
        return "(" + super.toString() + ", " +
                "power:" + power + ")";
    }
}
