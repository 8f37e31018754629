package com.landalia.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Camera-side settings kept in the "gwell" preferences: which cameras already push alarms to this
 * account, the alarm throttle and what the camera-account log-in leaves behind.
 */
public class BindAlarmStore {
	private static final String FILE = "gwell";
	private static final BindAlarmStore instance = new BindAlarmStore();

	public static BindAlarmStore getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public boolean isBound(Context context, String contactId) {
		return prefs(context, FILE).getBoolean("bound_" + contactId, false);
	}

	public void setBound(String contactId, boolean bound, Context context) {
		prefs(context, FILE).edit().putBoolean("bound_" + contactId, bound).apply();
	}

	/**
	 * When the last alarm was shown, in milliseconds.
	 */
	public long getLastAlarmTime(Context context) {
		return prefs(context, FILE).getLong("last_alarm_time", 0L);
	}

	/**
	 * The least time between two alarms, in seconds.
	 */
	public int getAlarmInterval(Context context) {
		return prefs(context, FILE).getInt("alarm_interval", 10);
	}

	public void putString(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).apply();
	}

	/**
	 * The way of the last camera-account log-in (1 by e-mail).
	 */
	public void putInt(Context context, int loginType) {
		prefs(context, FILE).edit().putInt("recent_login_type", loginType).apply();
	}

	/**
	 * Whether the camera account was logged out.
	 */
	public void putBoolean(Context context, boolean loggedOut) {
		prefs(context, FILE).edit().putBoolean("logged_out", loggedOut).apply();
	}
}
