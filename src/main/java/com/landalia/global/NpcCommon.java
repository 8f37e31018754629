/*
 * Static shared state: a public session key, a private flag set false when the class loads, and a
 * network type that defaults to WIFI.
 */
package com.landalia.global;

public class NpcCommon {
    public static String sessionKey;
    private static Boolean initialized;

    public enum NETWORK_TYPE {
        NETWORK_2GOR3G,
        NETWORK_WIFI;

        private NETWORK_TYPE() {
        }
    }

    static {
        initialized = Boolean.valueOf(false);
    }

    public static NETWORK_TYPE networkType = NETWORK_TYPE.NETWORK_WIFI;
}
