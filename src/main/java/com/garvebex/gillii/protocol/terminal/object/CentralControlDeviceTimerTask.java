/*
 * Timer task data: an on flag, a timer string, and switcherWay and schedule integers.
 */
package com.garvebex.gillii.protocol.terminal.object;

public class CentralControlDeviceTimerTask extends JSONObject {
    public boolean on;
    public String timer;
    public int switcherWay;
    public int schedule;
}
