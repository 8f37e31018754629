/*
 * Pairs a devid with a timerList of plain Object elements. The list passed to the constructor is
 * kept by reference.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;

import java.util.List;

public class TimerInfoList extends JSONObject {
    public String devid;
    public List<Object> timerList;

    public TimerInfoList() {

    }

    public TimerInfoList(String devid, List<Object> timerList) {
        this.devid = devid;
        this.timerList = timerList;
    }
}
