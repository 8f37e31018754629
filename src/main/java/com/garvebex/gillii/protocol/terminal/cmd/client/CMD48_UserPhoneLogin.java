/*
 * Phone login command. getBytes copies the credentials, offset, appid, verification code and
 * country into a UserInfo through its nine-argument constructor, then sends the JSON after command
 * byte 0x48.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 手机登录
 *
 */
public class CMD48_UserPhoneLogin extends ClientCommand{

    public CMD48_UserPhoneLogin(String username, String password, double offset, int appid, String verificationCode, String country) {
        CMDByte = 0x48;
        this.username = username;
        this.password = password;
        this.offset = offset;
        this.appid = appid;
        this.verificationCode = verificationCode;
        this.country = country;
    }
    /**
     * 用户名
     */
    public String username;
    /**
     * 密码
     */
    public String password;
    /**
     * offset
     */
    public double offset;
    /**
     * appid
     */
    public int appid;
    /**
     * 验证码
     */
    public String verificationCode;
    /**
     * 国家码
     */

    public String country;

    @Override
    public byte[] getBytes() {
        Gson g = ProtocolUtil.getGsonInstance();
        // Same layout as the UserInfo in CMD02_Login, plus the verification code and country as
        // the last two arguments; the three nulls leave the middle slots empty.
        UserInfo ui = new UserInfo(this.username, this.password, null, null, null, this.offset, this.appid, this.verificationCode, this.country);
        String jsonString = g.toJson(ui);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD48_UserPhoneLogin.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(CMDByte, jsonString);
    }

    @Override
    public String toString() {
        // country is left out, and no separator precedes "verificationCode:", so appid 7 with code
        // "123" renders as "appid:7verificationCode:123".
        return "username:" + this.username + ", password:" + this.password + ", offset:" + this.offset + ", appid:"
                + this.appid + "verificationCode:" + this.verificationCode;
    }
}
