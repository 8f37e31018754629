/*
 * Fan record under type code 22 with power, temperature, speed, osc, ion and time values, all
 * printed by toString after the base fields.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

/**
 * 风扇
 */
public class FanDevice extends Device {
    public boolean power;
    public int temperature;
    public int speed;
    public boolean osc;
    public boolean ion;
    public int time;

    public FanDevice() {
        type = 22;
    }

    public String toString() {
        return "(" + super.toString() + ", power:" + power +
                ", temperature:" + temperature +
                ", speed:" + speed +
                ", osc:" + osc +
                ", ion:" + ion +
                ", time:" + time + ")";
    }
}
