/*
 * Holds a Bluetooth device's address, name and status readings, with identity decided by address
 * alone.
 */
package com.garvebex.gillii.protocol.terminal.object;

import android.text.TextUtils;

public class BleDevice {
    public String address;
    public String name;
    public String showName;
    public boolean wayWithLight;
    public int version;
    public int battery;
    public int rssi;

    public BleDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /**
     * Matches either a raw address string or another device by address, so a list can be searched
     * with a plain address; two null addresses count as equal.
     */
    @Override
    public boolean equals(Object device) {
        if (device instanceof String)
            return TextUtils.equals((String) device, address);
        else if (device instanceof BleDevice)
            return TextUtils.equals(address, ((BleDevice) device).address);
        return false;
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}
