/*
 * Central-control device snapshot with a power list, light, electric quantity, soil moisture,
 * indoor temperature and humidity, three intervals, plant species and liquid heights. The no-arg
 * constructor sets the type code to 0x60. HJDevice extends this class and copies a subset of these
 * fields.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.gillii.protocol.terminal.object.Power;

import java.util.ArrayList;
import java.util.List;

public class CentralControlDevice extends Device{
    @Expose
    public List<Power> power = new ArrayList<Power>();
    @Expose
    public int frequency;
    @Expose
    public int light;
    @Expose
    public int electricQuantity;
    @Expose
    public int soilMoisture;
    @Expose
    public int indoorTemperature;
    @Expose
    public int interval1;
    @Expose
    public int interval2;
    @Expose
    public int interval3;
    @Expose
    public int indoorHumidity;
    @Expose
    public PlantSpecies plantSpecies;
    @Expose
    public int liquidHeight;
    @Expose
    public int lowestLiquidHeight;
    public int harmfulGas;
    public int pm25;
    public int lowestSoilMoisture;

    public CentralControlDevice() {
        type = 0x60;
    }

    public String toString() {
        return "(" + super.toString() + ", " +
                "power:" + power + ")";
    }

    /**
     * The caller's list itself becomes power, replacing the empty default, so later changes made
     * through either reference are shared.
     */
    public CentralControlDevice(int type, int majorType, String id, String pid, boolean onLine, List<Power> power) {
        this.type = type;
        this.majorType = majorType;
        this.id = id;
        this.pid = pid;
        this.onLine = onLine;
        this.power = power;
    }
}
