/*
 * Request naming one device by devid, which toString prints after "devid:".
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;

public class QueryDevice extends JSONObject {
    public String devid;

    public QueryDevice(String devid) {
        this.devid = devid;
    }

    public String toString() {
        return "devid:" + devid;
    }
}
