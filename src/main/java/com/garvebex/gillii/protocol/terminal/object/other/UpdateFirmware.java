/*
 * Firmware update request carrying a devid with a server domain name, port, user name, password
 * and file name. The constructor sets all of these at once.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;

/**
 * 更新固件
 */
public class UpdateFirmware extends JSONObject {
    public String devid;
    public String serverDomainName;
    public int port;
    public String userName;
    public String password;
    public String fileName;

    public UpdateFirmware(String devid, String serverDomainName, int port, String userName, String password, String fileName) {
        this.devid = devid;
        this.serverDomainName = serverDomainName;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.fileName = fileName;
    }

    /**
     * Each field appears as name:value in declaration order.
     */
    public String toString() {
        return "devid:" + devid + ", serverDomainName:" + serverDomainName + ", port:" + port +
                ", userName:" + userName + ", password:" + password + ", fileName:" + fileName;
    }
}
