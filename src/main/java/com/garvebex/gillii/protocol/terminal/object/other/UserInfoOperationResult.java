/*
 * ServerResult carrying a UserInfo as info.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.UserInfo;

public class UserInfoOperationResult extends ServerResult {
    public UserInfo info;

    public UserInfoOperationResult() {

    }

    /**
     * The info text is labelled "device:". info must be non-null, or this call throws.
     */
    public String toString() {
        return super.toString() + ", device:" + info.toString();
    }

    public UserInfoOperationResult(boolean result, UserInfo info) {
        this.result = result;
        this.info = info;
    }
}
