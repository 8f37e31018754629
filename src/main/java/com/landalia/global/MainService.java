package com.landalia.global;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.p2p.core.P2PHandler;

import core.account.model.AccountInfo;

/**
 * Keeps the camera account on the P2P net while the camera list is open: connects with the saved
 * account (trying again every 5 s until the account is logged in), then asks the cameras for
 * their state; disconnects when stopped.
 */
public class MainService extends Service {
	private final Handler handler = new Handler();
	private final Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			connect();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(connectTask);
		handler.post(connectTask);
		return START_STICKY;
	}

	void connect() {
		AccountInfo account = AccountStore.getInstance().getAccount(this);
		if (account != null && P2PHandler.getInstance().p2pConnect(account.contactId,
				Integer.parseInt(account.rCode1), Integer.parseInt(account.rCode2))) {
			ContactStore.getInstance().requestRefresh();
		} else {
			handler.postDelayed(connectTask, 5000);
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(connectTask);
		P2PHandler.getInstance().p2pDisconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
