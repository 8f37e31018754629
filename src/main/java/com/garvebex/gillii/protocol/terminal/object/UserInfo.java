/*
 * Holds a user's account and contact details, permission level, time zone offset, app id,
 * verification code and country, for passing through the protocol layer.
 */
package com.garvebex.gillii.protocol.terminal.object;

/**
 * @ 描述 UserInfo
 */
@SuppressWarnings("unused")
public class UserInfo extends JSONObject {

    public String name;

    public String pass;

    public String userid;

    public String phone;
    //设备权限
    public int permission;

    public String email;

    //时区偏移时间
    public double offset;

    public int appid;
    public String verificationCode;
    public String country;

    public UserInfo() {

    }

    /**
     * Leaves verificationCode and country null; neither constructor sets permission, so it stays 0
     * until assigned directly.
     */
    public UserInfo(String name, String pass, String userid, String phone, String email, double offset, int appid) {
        this.name = name;
        this.pass = pass;
        this.userid = userid;
        this.phone = phone;
        this.email = email;
        this.offset = offset;
        this.appid = appid;
    }

    /**
     * Same as the shorter constructor but also fills verificationCode and country.
     */
    public UserInfo(String name, String pass, String userid, String phone, String email, double offset, int appid, String verificationCode, String country) {
        this.name = name;
        this.pass = pass;
        this.userid = userid;
        this.phone = phone;
        this.email = email;
        this.offset = offset;
        this.appid = appid;
        this.verificationCode = verificationCode;
        this.country = country;
    }

    /**
     * Lists every field except permission, in declaration order, inside one pair of parentheses.
     */
    @Override
    public String toString() {
        return "(name:" + this.name + ", pass:" + this.pass + ", userid:" + this.userid + ", phone:" + this.phone + ", email:" + this.email + ", offset:" + this.offset + ", appid:" + this.appid + ", verificationCode:" + this.verificationCode + ", country:" + this.country + ")";
    }

}
