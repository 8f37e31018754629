/*
 * Represents one switchable output, identified by way, with its on state and an optional name; way
 * can only be set through a constructor, while on and name can change later.
 */
package com.garvebex.gillii.protocol.terminal.object;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @ 描述 开关功能类
 */
@SuppressWarnings("WeakerAccess")
public class Power implements Serializable {

    public Power() {
    }

    public Power(int way, boolean isOn) {
        this.way = way;
        this.on = isOn;
    }

    //id  0补光 1浇水 2喷雾
    @Expose
    private int way;
    @Expose
    private boolean on;
    //名称
    @Expose
    private String name;

    public int getWay() {
        return way;
    }

    public boolean getOn() {
        return on;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    /**
     * Leaves out name, so two outputs differing only in name print the same, e.g. "(way:1,
     * on:true)".
     */
    @Override
    public String toString() {
        return "(way:" + this.way + ", on:" + this.on + ")";
    }


    public Power(int way, boolean isOn, String name) {
        this.way = way;
        this.on = isOn;
        this.name = name;
    }
}
