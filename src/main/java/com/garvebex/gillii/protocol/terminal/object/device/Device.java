/*
 * Base record for the device classes, holding identity (id, pid, type, majorType), naming,
 * placement, firmware version and watering type, all marked @Expose for Gson. toString prints the
 * identity part, which subclasses wrap with their own fields.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.object.JSONObject;

import java.io.Serializable;

public class Device extends JSONObject implements Serializable {
    @Expose
    public String description;
    @Expose
    public int type;
    @Expose
    public int majorType;
    @Expose
    public String id;
    @Expose
    public String pid;
    @Expose
    public boolean onLine;
    @Expose
    public String name;
    @Expose
    public String place;
    @Expose
    public String locX;
    @Expose
    public String locY;
    @Expose
    public int version; //固件版本
    @Expose
    public int wateringType; //给水方式

    /**
     * majorType, place, locX, locY and wateringType are not printed.
     */
    public String toString() {
        return "id:" + id + ", pid:" + pid + ", name:" + name + ", version:" + version +
                ", type:" + type + ", onLine:" + onLine + ", description:" + description;
    }
}
