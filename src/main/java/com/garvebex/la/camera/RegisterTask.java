/*
 * Registers the camera account with its email and username, then on code 0 or 7 logs in with the
 * username as password, and on code 998 queues itself again on the thread pool; any other code
 * ends the flow.
 */
package com.garvebex.la.camera;

import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.p2p.core.utils.ThreadPoolManager;

class RegisterTask implements Runnable {

	final AccountLogin account;

	RegisterTask(AccountLogin account) {
		this.account = account;
	}

	@Override
	public void run() {
		LoginResult register;

		register = NetManager.createLoginResult(NetManager.getInstance(account.context).register("1",
				account.email, null, "", account.username, account.username, null, "1"));

		int errorCode = Integer.parseInt(register.error_code );

		// handle error code
		switch (errorCode) {
		case 0:
			account.login(null);
			break;
		case 7:
			account.login(null);
			break;
		case 998:
			// redirect to register
			ThreadPoolManager.getInstance().addTask(account.registerTask);
			break;
		}
	}

}
