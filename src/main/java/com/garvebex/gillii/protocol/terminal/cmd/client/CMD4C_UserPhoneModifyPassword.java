/*
 * Password change through phone verification. It uses the same UserInfo mapping as registration,
 * with phone and email in slots four and five, and sends the JSON after command byte 0x4C.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 修改密码
 */
public class CMD4C_UserPhoneModifyPassword extends ClientCommand {

    /**
     * Arguments are stored without validation. getBytes reads the fields only when it serializes,
     * so later field changes are what get sent.
     */
    public CMD4C_UserPhoneModifyPassword(String username, String password, String phone, String email, String verificationCode, String country) {
        CMDByte = 0x4C;
        this.username = username;
        this.password = password;
        this.phone = phone;
        this.email = email;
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
     * 手机号
     */
    public String phone;
    /**
     * 用户邮箱
     */
    public String email;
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
        // offset 0.0 and appid 0 are hard-coded, and the null third slot stays empty; only the
        // values this command holds reach the payload.
        UserInfo ui = new UserInfo(this.username, this.password, null, this.phone,
                this.email, 0.0 ,0, this.verificationCode, this.country);
        String jsonString = g.toJson(ui);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD4C_UserPhoneModifyPassword.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }

        return ProtocolUtil.getBytes(CMDByte, jsonString);
    }

    @Override
    public String toString() {
        // Omits verificationCode and country from the printed form.
        return String.format("username:%s, password:%s, phone:%s, email:%s", username, password, phone, email);
    }
}
