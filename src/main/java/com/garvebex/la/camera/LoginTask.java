/*
 * Performs one camera-account login on a pool thread and acts on the numeric error code: 0 stores
 * the session data in AccountStore and BindAlarmStore, 2 starts registration on a new thread, 3
 * retries once with the account password, and 998 retries with the username as password.
 */
package com.garvebex.la.camera;

import android.text.TextUtils;
import android.util.Log;

import com.garvebex.app.net.SessionConfig;
import com.landalia.data.BindAlarmStore;
import com.landalia.global.AccountStore;
import com.landalia.global.NpcCommon;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;

import core.account.model.AccountInfo;
import app.util.InputValidator;

class LoginTask implements Runnable {

	final AccountLogin account;
	final String password;

	LoginTask(AccountLogin account, String password) {
		this.account = account;
		this.password = password;
	}

	@Override
	public void run() {
		// A null or empty password logs in with the username as the password, which is what
		// login(null) from this class and RegisterTask asks for.
		boolean login_flag = TextUtils.isEmpty(password);
		LoginResult login;
		login = NetManager.createLoginResult(login_flag ? NetManager.getInstance(account.context).login(
				account.email, account.username) : NetManager.getInstance(account.context).login(
				account.email, password));

		// A non-numeric error_code throws NumberFormatException on the worker thread.
		int errorCode = Integer.parseInt(login.error_code);
		switch (errorCode) {
		case 0:

			BindAlarmStore.getInstance().putString(account.context, "gwell", "recentName_email",
					SessionConfig.getInstance().getUserName());
			BindAlarmStore.getInstance().putString(account.context, "gwell", "recentPass_email",
					SessionConfig.getInstance().getUserName());
			BindAlarmStore.getInstance().putInt(account.context, 1);
			// Round-tripping through Long normalizes the codes, so "007" becomes "7", and throws
			// on non-numeric text.
			String rCode1 = String.valueOf(Long.parseLong(login.rCode1));
			String rCode2 = String.valueOf(Long.parseLong(login.rCode2));

			AccountInfo accountBean = AccountStore.getInstance().getAccount(account.context);
			if (accountBean == null) {
				accountBean = new AccountInfo();
			}
			accountBean.contactId = login.contactId;
			accountBean.phone = login.phone;
			accountBean.email = login.email;
			accountBean.sessionId = login.sessionId;
			accountBean.rCode1 = rCode1;
			accountBean.rCode2 = rCode2;
			accountBean.countryCode = login.countryCode;
			AccountStore.getInstance().saveAccount(account.context, accountBean);

			NpcCommon.sessionKey = AccountStore.getInstance().getAccount(account.context).contactId;

			BindAlarmStore.getInstance().putBoolean(account.context, false);
			InputValidator.nameMode = true;
			break;
		case 2:

			new Thread(account.registerTask).start();
			break;
		case 3:

			account.retryCount++;
			InputValidator.nameMode = false;
			// retryCount lives on the AccountLogin: the first code 3 makes it 1 and retries, the
			// second makes it 2 and stops.
			if (account.retryCount < 2) {
				account.login(account.pass);
			}

			break;
		case 998:

			// redirect to login
			Log.e("Constraints", "Login--Camera ------ CHANGE");
			account.login(null);
			break;
		default:
			InputValidator.nameMode = false;
			break;
		}

	}
}
