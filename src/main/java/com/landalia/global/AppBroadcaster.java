package com.landalia.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The app's broadcasts: sent to this app only, and heard by every receiver registered here (which
 * also hears the system's broadcasts in its filter).
 */
public class AppBroadcaster {

	/**
	 * Sends with the application's context (ContactStore.application).
	 */
	public static void send(Intent intent) {
		sendBroadcast(ContactStore.application, intent);
	}

	public static void sendBroadcast(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		// A screen that never got as far as registering passes null (DeviceDetailsActivity).
		if (receiver == null) return;
		context.unregisterReceiver(receiver);
	}
}
