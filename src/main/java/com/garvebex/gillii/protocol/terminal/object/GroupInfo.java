/*
 * Holds a device group's id, name and member devices, and prints all three, with the list rendered
 * through its own toString.
 */
package com.garvebex.gillii.protocol.terminal.object;

import com.garvebex.gillii.protocol.terminal.object.device.Device;

import java.util.List;

/**
 * GroupInfo
 *  * 描述：设备群组信息
 */
public class GroupInfo extends JSONObject {

    public String groupId;
    public String groupName;
    public List<Device> deviceList;

    @Override
    public String toString() {
        return "groupId:" + this.groupId + ", groupName:" + this.groupName + ", deviceList:" + this.deviceList;
    }
}
