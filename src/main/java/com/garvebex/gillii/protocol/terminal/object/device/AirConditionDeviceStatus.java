/*
 * Status record for an air-conditioning device. It is a Device whose constructor sets the type
 * code to 0x05 and adds mode, speed, direction, temperature and environment temperature readings
 * plus a manufacturer id. toString appends all of these after the base device fields.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.Power;

import java.util.ArrayList;
import java.util.List;

public class AirConditionDeviceStatus extends Device{
    public int mode;											// 模式
    public int speed;											// 速度
    public int direction;										// 扫风
    public int temperature;									// 温度
    public int envtemp; 										// 环境温度
    /**
     * toString leaves this list out, so logged text shows no power entries.
     */
    public List<Power> power = new ArrayList<Power>();
    public int manid; 											// 厂家id

    public AirConditionDeviceStatus() {
        type = 0x05;
    }

    public String toString() {
        return "(" + super.toString()
                + ", mode:" + mode
                + ", speed:" + speed
                + ", direction:" + direction
                + ", temperature:" + temperature
                + ", envtemp:" + envtemp
                + ", manid:" + manid
                + ")";
    }
}
