/*
 * Password-change payload holding user info and a verification code. Its fields are private and
 * reachable only through the two setters.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;

public class ChangePwd extends JSONObject{

    private UserInfo userInfo;
    private String valicode;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setValicode(String valicode) {
        this.valicode = valicode;
    }
}
