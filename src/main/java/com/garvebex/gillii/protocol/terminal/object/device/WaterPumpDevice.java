package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.Power;

import java.util.ArrayList;
import java.util.List;

/**
 * 水泵
 */
public class WaterPumpDevice extends Device {
    /**
     * type is never set and stays 0. subType 0x61 marks this class.
     */
    public List<Power> power = new ArrayList<Power>();
    public int subType = 0x61;
    public String toString() {
        return "(" + super.toString() + ", " +
                "power:" + power + ")";
    }
}
