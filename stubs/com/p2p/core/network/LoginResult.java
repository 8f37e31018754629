/*
 * Stand-in for the P2P camera SDK (com.p2p.core), which cannot be had here: the parsed reply of the
 * camera-cloud log-in and registration (see NetManager).
 */
package com.p2p.core.network;

public class LoginResult {
    public String error_code;
    public String contactId;
    public String phone;
    public String email;
    public String sessionId;
    public String rCode1;
    public String rCode2;
    public String countryCode;
}
