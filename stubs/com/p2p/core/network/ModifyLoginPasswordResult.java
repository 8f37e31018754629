/*
 * Stand-in for the P2P camera SDK (com.p2p.core), which cannot be had here: the parsed reply of a
 * camera-cloud password change (see NetManager).
 */
package com.p2p.core.network;

public class ModifyLoginPasswordResult {
    public String error_code;
    public String sessionId;
}
