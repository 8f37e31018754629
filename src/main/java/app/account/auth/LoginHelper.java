/*
 * Logs in to the shared AppSession and records the result in SessionConfig. login sends a
 * CMD02_Login and stores the credentials as soon as the send succeeds. autoLogin and getLoginError
 * send the same command and block on a type-3 reply; they save the credentials and permission
 * through saveLoginInfo only when the reply reports success. getPhoneLoginError does the same with
 * a phone command and a type-73 reply. Each path first takes the session from AppSessionFactory
 * and gives up when it is null.
 */
package app.account.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvebex.gillii.protocol.terminal.cmd.client.CMD02_Login;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD48_UserPhoneLogin;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD03_ServerLoginRespond;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD49_ServerRespondPhoneLogin;
import com.garvebex.gillii.protocol.terminal.object.UserInfo;
import com.garvebex.app.net.AppSession;
import com.garvebex.app.net.AppSessionException;
import com.garvebex.app.net.AppSessionFactory;
import com.garvebex.app.net.SessionConfig;

import java.util.Calendar;
import java.util.TimeZone;

public class LoginHelper {

    /**
     * The constructor is private, so instances come only from create(). An instance is needed for
     * autoLogin, getLoginError and getPhoneLoginError; login and logout are static.
     */
    private LoginHelper() {
    }

    public static LoginHelper create() {
        return new LoginHelper();
    }

    /**
     * 登录
     */
    public static boolean login(String username, String password) {
        AppSession session = AppSessionFactory.getInstance().getSession();
        if (session == null) {
            return false;
        }

        double offset = getTimezoneHours();
        int appType = getAppType();
        CMD02_Login cmd = new CMD02_Login(username, password, offset, appType);
        try {
            session.send(cmd);
        } catch (AppSessionException e) {
            e.printStackTrace();
            return false;
        }
        // This is reached once send returns without an AppSessionException. No server reply is
        // awaited, so loggedIn becomes true before the credentials are answered.
        SessionConfig.getInstance().setUserName(username);
        SessionConfig.getInstance().setPassword(password);
        SessionConfig.getInstance().setOffset(offset);
        SessionConfig.getInstance().setAppId(appType);
        SessionConfig.getInstance().setLoggedIn(true);
        return true;
    }

    public static double getTimezoneHours() {
        //FIXME 写死了东八区
        Calendar cal = Calendar.getInstance();
        int hourDiff = TimeZone.getDefault().getOffset(cal.getTimeInMillis()) / (60 * 60 * 1000);
        return 8;
    }

    /**
     * This constant is sent as the app type in every login command and saved as the app id.
     */
    public static int getAppType() {
        return 112;
    }

    /**
     * 登出
     */
    public static void logout() {
        // Only the logged-in flag is reset. The stored user name and password stay in
        // SessionConfig, and autoLogin reads them back.
        SessionConfig.getInstance().setLoggedIn(false);
        AppSessionFactory.getInstance().logOut();
    }

    /**
     * 自动登录
     */
    public boolean autoLogin() {
        AppSession session = AppSessionFactory.getInstance().getSession();
        if (session == null) {
            return false;
        }
        // These are the credentials last written to SessionConfig by login or saveLoginInfo.
        String username = SessionConfig.getInstance().getUserName();
        String password = SessionConfig.getInstance().getPassword();

        try {
            session.send(new CMD02_Login(username, password, getTimezoneHours(), getAppType()));
            // This blocks on the type-3 reply. A reply of another class fails the cast and, like
            // any other exception here, yields false.
            CMD03_ServerLoginRespond cmd = (CMD03_ServerLoginRespond) session.takeResponse((byte) 3);
            if (cmd.result) {
                saveLoginInfo(username, password, getTimezoneHours(), getAppType(), cmd.info.permission);
            }
            return cmd.result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 登录是否成功, 失败返回错误信息
     */
    public String getLoginError(String username, String password) {
        AppSession session = AppSessionFactory.getInstance().getSession();
        if (session == null) {
            return "连接超时";
        }

        boolean ret = false;
        try {
            session.sendAndClear(new CMD02_Login(username, password, getTimezoneHours(), getAppType()), (byte) 3);
            CMD03_ServerLoginRespond cmd = (CMD03_ServerLoginRespond) session.takeResponse((byte) 3);
            UserInfo info = cmd.info;
            if (cmd.result) {
                saveLoginInfo(username, password, getTimezoneHours(), getAppType(), info.permission);
            }
            ret = cmd.result;
        } catch (Exception ex) {
            if (ex instanceof AppSessionException) {
                AppSessionException e = (AppSessionException) ex;
                // Code 3 maps to the user-not-found message and code 2 to the
                // wrong-user-or-password message. Every other session error gets the generic
                // failure text.
                switch (e.code) {
                    case 3:
                        return "用户名不存在";
                    case 2:
                        return "用户名或密码错误";
                    default:
                        return "登录失败";
                }
            }

            // Other exceptions, such as a failed reply cast or a null info on success, get the
            // server-busy message.
            ex.printStackTrace();
            return "登录失败,服务器繁忙请稍候再试";
        }

        if (!ret) {
            return "登录失败";
        }

        return null;
    }

    private void saveLoginInfo(String username, String password, double offset, int appType, int permission) {
        SessionConfig.getInstance().setUserName(username);
        SessionConfig.getInstance().setPassword(password);
        SessionConfig.getInstance().setOffset(offset);
        SessionConfig.getInstance().setAppId(appType);
        SessionConfig.getInstance().setLoggedIn(true);
        SessionConfig.getInstance().setPermission(permission);
    }

    /**
     * 手机验证码登录
     */
    public String getPhoneLoginError(String contactId, String verificationCode, String country, Context context) {
        AppSession session = AppSessionFactory.getInstance().getSession();
        if (session == null) {
            return "连接超时";
        }
        boolean ret = false;
        try {
            // The second argument is null and the verification code is passed instead. The reply
            // is read as type 73.
            session.sendAndClear(new CMD48_UserPhoneLogin(contactId, null, getTimezoneHours(), getAppType(), country, verificationCode), (byte) 73);
            CMD49_ServerRespondPhoneLogin cmd = (CMD49_ServerRespondPhoneLogin) session.takeResponse((byte) 73);
            UserInfo info = cmd.info;
            if (cmd.result) {
                // This saves the name and pass from the server's UserInfo rather than contactId.
                // It then also writes the pass to the private "user" preferences under "password".
                saveLoginInfo(info.name, info.pass, getTimezoneHours(), getAppType(), info.permission);
                SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                sp.edit().putString("password", info.pass).apply();
            }
            ret = cmd.result;
        } catch (Exception ex) {
            if (ex instanceof AppSessionException) {
                AppSessionException e = (AppSessionException) ex;
                // Besides code 3, the phone codes 457, 467, 468, -1 and -2 each map to their own
                // message; any other code gets the generic text.
                switch (e.code) {
                    case 457:
                        return "手机号码格式错误";
                    case 467:
                        return "请求验证码过于频繁，请稍后再试";
                    case -2:
                        return "手机号验证失败，未知域名!";
                    case -1:
                        return "手机号验证失败";
                    case 3:
                        return "用户名不存在";
                    case 468:
                        return "验证码错误";
                    default:
                        return "登录失败";
                }
            }
            ex.printStackTrace();
            return "登录失败,服务器繁忙请稍候再试";
        }
        if (!ret) {
            return "登录失败";
        }
        return null;
    }
}
