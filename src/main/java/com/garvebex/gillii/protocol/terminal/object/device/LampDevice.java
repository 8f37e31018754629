package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.Power;

import java.util.ArrayList;
import java.util.List;

/**
 * 单灯
 */
public class LampDevice extends Device {
    /**
     * No constructor sets type, so it stays 0. subType 0x62 is what marks this class.
     */
    public List<Power> power = new ArrayList<Power>();
    public int subType = 0x62;
    public String toString() {
        return "(" + super.toString() + ", " +
                "power:" + power + ")";
    }
}
