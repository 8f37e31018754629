/*
 * Saves the camera-cloud account to, and loads it from, the private "camera_account"
 * SharedPreferences file. The class is used through its one instance. getAccount treats the
 * presence of the "contactId" key as the sign that an account was saved and rebuilds the object
 * key by key. saveAccount writes all seven fields together.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import core.account.model.AccountInfo;

/**
 * Keeps the camera-cloud account in the "camera_account" preferences.
 */
public class AccountStore {
	private static final AccountStore instance = new AccountStore();

	public static AccountStore getInstance() {
		return instance;
	}

	/**
	 * The saved account, or null before the first log-in.
	 */
	public AccountInfo getAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("camera_account", Context.MODE_PRIVATE);
		// Putting a null value into SharedPreferences removes the key. So if an account is saved
		// with a null contactId, this method returns null afterwards.
		if (!prefs.contains("contactId")) {
			return null;
		}
		AccountInfo account = new AccountInfo();
		account.contactId = prefs.getString("contactId", null);
		account.phone = prefs.getString("phone", null);
		account.email = prefs.getString("email", null);
		account.sessionId = prefs.getString("sessionId", null);
		account.rCode1 = prefs.getString("rCode1", null);
		account.rCode2 = prefs.getString("rCode2", null);
		account.countryCode = prefs.getString("countryCode", null);
		return account;
	}

	public void saveAccount(Context context, AccountInfo account) {
		// commit writes synchronously, so a getAccount made right after this call reads the new
		// values.
		context.getSharedPreferences("camera_account", Context.MODE_PRIVATE).edit()
				.putString("contactId", account.contactId)
				.putString("phone", account.phone)
				.putString("email", account.email)
				.putString("sessionId", account.sessionId)
				.putString("rCode1", account.rCode1)
				.putString("rCode2", account.rCode2)
				.putString("countryCode", account.countryCode)
				.commit();
	}
}
