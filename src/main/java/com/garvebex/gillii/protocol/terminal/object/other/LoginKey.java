/*
 * Single-field holder for a key string, which toString prints after "key:".
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;

public class LoginKey extends JSONObject {
    public String key;

    public LoginKey() {
    }

    public String toString() {
        return "key:" + key;
    }

    public LoginKey(String key) {
        this.key = key;
    }
}
