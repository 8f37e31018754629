/*
 * Device edit request keyed by devid, built in one of two forms: name, place, description and
 * watering type, or a new location.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;

public class ModifyDevice extends JSONObject {
    public String devid;
    public String name;
    public String description;
    public String place;
    public String locx;
    public String locy;
    public int wateringType;

    public ModifyDevice(String devid, String name, String place, String description,int wateringType) {
        this.devid = devid;
        this.name = name;
        this.place = place;
        this.description = description;
        this.wateringType = wateringType;
    }

    /**
     * locx, locy and wateringType are not printed, so a location request shows null name,
     * description and place.
     */
    public String toString() {
        return "devid:" + devid + ", name:" + name + ", description:" + description + ", place:" + place;
    }

    /**
     * Location comes first and devid last, the opposite order from the other constructor.
     */
    public ModifyDevice(String locx, String locy, String devid) {
        this.locx = locx;
        this.locy = locy;
        this.devid = devid;
    }
}
