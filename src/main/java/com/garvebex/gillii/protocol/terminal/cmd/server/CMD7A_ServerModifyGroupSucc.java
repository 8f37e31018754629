/*
 * Reuses the groupId and groupName handling of CMD76_ServerAddGroupSucc under command byte 0x7A.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

public class CMD7A_ServerModifyGroupSucc extends CMD76_ServerAddGroupSucc {

    public CMD7A_ServerModifyGroupSucc() {
        CMDByte = 0x7A;
    }
}
