/*
 * Central-control device extended with grouping and display state: group name, id and position,
 * selection, visibility, alarm and request flags, plus city, district and header URL. The
 * constructors build either a group entry, marked by type -1, or a device entry copied from a
 * CentralControlDevice or a plain Device. setDevice later refreshes a device entry's readings in
 * place.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

import java.io.Serializable;

public class HJDevice extends CentralControlDevice implements Serializable {

    public String headerUrl;
    public String city;
    public String district;
    /**
     * The implicit super() call sets type to 0x60 first. This constructor then overwrites it with
     * -1, so group entries differ from device entries.
     */
    public HJDevice(String groupName, String groupId) {
        this.groupName = groupName;
        this.groupId = groupId;
        type = -1;
    }
    public boolean visibility;


    public String groupName;
    public int position;
    public String groupId;

    public boolean hasRequest;

    /**
     * Copies only online state and readings. id, name, power, interval3 and indoorHumidity keep
     * their current values.
     */
    public void setDevice(CentralControlDevice device) {
        onLine = device.onLine;

        electricQuantity = device.electricQuantity;
        soilMoisture = device.soilMoisture;

        this.indoorTemperature = device.indoorTemperature;
        interval1 = device.interval1;
        interval2 = device.interval2;
        liquidHeight = device.liquidHeight;
        lowestLiquidHeight = device.lowestLiquidHeight;
        plantSpecies = device.plantSpecies;
        wateringType = device.wateringType;

    }

    public HJDevice(String groupName, String groupId, int position) {
        this.groupName = groupName;
        this.groupId = groupId;
        this.position = position;
        type = -1;
    }

    public int alarm;

    public boolean selected;


    public HJDevice() {
        type = 0x60;
    }

    public HJDevice(CentralControlDevice device) {
        this.name = device.name;
        this.type = device.type;
        this.majorType = device.majorType;
        this.id = device.id;
        this.pid = device.pid;
        this.onLine = device.onLine;
        // The source's power list is shared, not copied.
        this.power = device.power;
        this.electricQuantity = device.electricQuantity;
        this.soilMoisture = device.soilMoisture;

        this.indoorTemperature = device.indoorTemperature;
        interval1 = device.interval1;
        interval2 = device.interval2;
        liquidHeight = device.liquidHeight;
        lowestLiquidHeight = device.lowestLiquidHeight;
        plantSpecies = device.plantSpecies;
        wateringType = device.wateringType;

    }

    /**
     * A plain Device has no readings, so only identity, location and wateringType are taken.
     * Readings stay at zero and power keeps its empty initial list.
     */
    public HJDevice(Device device) {
        this.name = device.name;
        this.type = device.type;
        this.majorType = device.majorType;
        this.id = device.id;
        this.pid = device.pid;
        this.onLine = device.onLine;
        locY = device.locY;
        locX = device.locX;
        wateringType = device.wateringType;

    }

}
