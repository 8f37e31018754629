/*
 * Changes an account password over the shared AppSession. The current password is kept in memory,
 * so each call checks the old password against the value last accepted.
 */
package app.account.auth;

import com.garvebex.gillii.protocol.terminal.cmd.client.CMD58_ChangePwd;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD59_ServerChangePwdResponse;
import com.garvebex.app.net.AppSession;
import com.garvebex.app.net.AppSessionFactory;

public class PasswordChanger {
    private String username;
    private String password;

    private PasswordChanger(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public static PasswordChanger create(String username, String oldPassword) {
        return new PasswordChanger(username, oldPassword);
    }

    public boolean changePassword(String oldPassword, String newPassword, String confirmPassword) {
        try {
            // A null oldPassword or newPassword throws inside the try and ends in false, as does
            // any failure while sending or reading the reply.
            if (!oldPassword.equals(this.password)) {
                return false;
            }
            if (!newPassword.equals(confirmPassword)) {
                return false;
            }

            AppSession session = AppSessionFactory.getInstance().getSession();
            if (session == null) {
                return false;
            }

            CMD58_ChangePwd changePwdCmd = new CMD58_ChangePwd();
            changePwdCmd.username = this.username;
            changePwdCmd.oldPassword = oldPassword;
            changePwdCmd.newPassword = newPassword;

            session.send(changePwdCmd);

            // This waits for the type-89 reply. The cached password is replaced once it returns,
            // so a second call must pass the new password as the old one.
            CMD59_ServerChangePwdResponse cmd = (CMD59_ServerChangePwdResponse) session.takeResponse((byte) 89);

            this.password = newPassword;
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
