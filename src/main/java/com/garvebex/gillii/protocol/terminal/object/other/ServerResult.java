/*
 * Base reply type holding only a boolean result flag, to which subclasses add payload fields.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;

public class ServerResult extends JSONObject {
    public boolean result;

    public String toString() {
        return "result:" + result;
    }
}
