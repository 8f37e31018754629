package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.Power;

import java.util.ArrayList;
import java.util.List;

/**
 * 单灯
 */
public class LampDevice extends Device {
    public List<Power> power = new ArrayList<Power>();
    public int subType = 0x62;

    /**
     * type is 98 in decimal, the value DeviceAdapter reads this class back from.
     */
    public LampDevice() {
        type = 98;
    }

    public String toString() {
        return "(" + super.toString() + ", " +
                "power:" + power + ")";
    }
}
