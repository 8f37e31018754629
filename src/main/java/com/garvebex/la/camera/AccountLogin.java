/*
 * Holds the credentials of one camera account and queues login attempts on the shared thread pool;
 * LoginTask and RegisterTask read these fields and call back into login and registerTask to retry
 * or register.
 */
package com.garvebex.la.camera;

import android.content.Context;
import android.text.TextUtils;

import com.p2p.core.utils.ThreadPoolManager;

public class AccountLogin {
	Context context;
	String email;
	String username;
	String pass;
	int retryCount;

	final Runnable registerTask;
	public AccountLogin(Context context, String number, String passwordNumber) {
		super();
		registerTask = new RegisterTask(this);
		this.context = context;
		this.email = number + "@139.com";
		this.username = number;
		// A null or empty password number falls back to a fixed default password.
		if (TextUtils.isEmpty(passwordNumber)) {
			this.pass = "123456";
		} else {
			this.pass = passwordNumber;
		}
		this.retryCount = 0;
	}

	public void login(String str) {
		ThreadPoolManager.getInstance().addTask(new LoginTask(this, str));
	}
}
