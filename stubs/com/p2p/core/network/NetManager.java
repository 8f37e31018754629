/*
 * Stand-in for the P2P camera SDK (com.p2p.core), which cannot be had here: the camera-cloud
 * account service. It keeps the accounts in memory for the life of the process and answers the
 * requests from that table, as JSON replies like the service's own.
 *
 * error_code: "0" ok, "2" no such account, "3" wrong password, "7" account already registered,
 * "10" the two new passwords differ, "11" the session is not the account's current one.
 */
package com.p2p.core.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class NetManager {
    private static final NetManager instance = new NetManager();
    private static final List<Account> accounts = new ArrayList<Account>();
    private static final SecureRandom random = new SecureRandom();

    static class Account {
        String contactId;
        String email;
        String phone;
        String countryCode;
        String password;
        String sessionId;
        String rCode1;
        String rCode2;
    }

    public static NetManager getInstance(Context context) {
        return instance;
    }

    /**
     * account is the e-mail address or the phone number the account was registered with.
     */
    public JSONObject login(String account, String password) {
        synchronized (accounts) {
            Account a = find(account);
            if (a == null) {
                return reply("2");
            }
            if (!a.password.equals(password)) {
                return reply("3");
            }
            a.sessionId = newCode(9);
            return loginReply(a);
        }
    }

    /**
     * Registers by e-mail, or by phone when email is empty; the new account gets a numeric id
     * beginning with '0', as users' ids do, made from the name (so the same name gets the same id
     * again after the table was lost with the process).
     */
    public JSONObject register(String version, String email, String countryCode, String phone,
                               String password, String rePassword, String verifyCode, String agreement) {
        synchronized (accounts) {
            String name = email != null && email.length() > 0 ? email : phone;
            if (name == null || name.length() == 0 || password == null) {
                return reply("2");
            }
            if (find(name) != null) {
                return reply("7");
            }
            if (!password.equals(rePassword)) {
                return reply("10");
            }
            Account a = new Account();
            a.contactId = newId(name);
            a.email = email != null ? email : "";
            a.phone = phone != null ? phone : "";
            a.countryCode = countryCode != null ? countryCode : "86";
            a.password = password;
            a.sessionId = newCode(9);
            a.rCode1 = newCode(8);
            a.rCode2 = newCode(8);
            accounts.add(a);
            return loginReply(a);
        }
    }

    public JSONObject modifyLoginPassword(String contactId, String sessionId, String oldPassword,
                                          String newPassword, String rePassword) {
        synchronized (accounts) {
            Account a = findById(contactId);
            if (a == null) {
                return reply("2");
            }
            if (!a.sessionId.equals(sessionId)) {
                return reply("11");
            }
            if (!a.password.equals(oldPassword)) {
                return reply("3");
            }
            if (newPassword == null || !newPassword.equals(rePassword)) {
                return reply("10");
            }
            a.password = newPassword;
            a.sessionId = newCode(9);
            JSONObject json = reply("0");
            put(json, "sessionId", a.sessionId);
            return json;
        }
    }

    public static LoginResult createLoginResult(JSONObject json) {
        LoginResult result = new LoginResult();
        result.error_code = json.optString("error_code", "-1");
        result.contactId = json.optString("contactId");
        result.phone = json.optString("phone");
        result.email = json.optString("email");
        result.sessionId = json.optString("sessionId");
        result.rCode1 = json.optString("rCode1");
        result.rCode2 = json.optString("rCode2");
        result.countryCode = json.optString("countryCode");
        return result;
    }

    public static ModifyLoginPasswordResult createModifyLoginPasswordResult(JSONObject json) {
        ModifyLoginPasswordResult result = new ModifyLoginPasswordResult();
        result.error_code = json.optString("error_code", "-1");
        result.sessionId = json.optString("sessionId");
        return result;
    }

    /**
     * For the P2P side (P2PHandler.p2pConnect): whether the id and its two codes name an account.
     */
    public static boolean isAccount(String contactId, long rCode1, long rCode2) {
        synchronized (accounts) {
            Account a = findById(contactId);
            return a != null && Long.parseLong(a.rCode1) == rCode1 && Long.parseLong(a.rCode2) == rCode2;
        }
    }

    private static Account find(String name) {
        for (Account a : accounts) {
            if (name != null && name.length() > 0 && (name.equals(a.email) || name.equals(a.phone))) {
                return a;
            }
        }
        return null;
    }

    private static Account findById(String contactId) {
        for (Account a : accounts) {
            if (a.contactId.equals(contactId)) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject loginReply(Account a) {
        JSONObject json = reply("0");
        put(json, "contactId", a.contactId);
        put(json, "phone", a.phone);
        put(json, "email", a.email);
        put(json, "sessionId", a.sessionId);
        put(json, "rCode1", a.rCode1);
        put(json, "rCode2", a.rCode2);
        put(json, "countryCode", a.countryCode);
        return json;
    }

    private static JSONObject reply(String errorCode) {
        JSONObject json = new JSONObject();
        put(json, "error_code", errorCode);
        return json;
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newId(String name) {
        int number = 1000000 + (name.hashCode() & 0x7fffffff) % 9000000;
        while (true) {
            String id = "0" + number;
            if (findById(id) == null) {
                return id;
            }
            number = number == 9999999 ? 1000000 : number + 1;
        }
    }

    private static String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < digits) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
