/*
 * Changes the account password in two steps. After the three fields are checked for being
 * non-empty, a pool thread first runs PasswordChanger with the stored email and password. If that
 * returns true, modifyPassword sends the change to the server through NetManager. The JSON reply,
 * or null, is posted to ChangePasswordHandler on the UI thread. The handler reads and writes this
 * activity's package-private fields directly: preferences, oldPassword, newPassword, changing and
 * handler.
 */
package com.garvebex.la.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.auth.PasswordChanger;
import core.account.model.AccountInfo;

import com.garvebex.la.R;
import com.garvebex.la.ui.utils.ClearEditText;
import com.landalia.global.AccountStore;
import com.landalia.global.NpcCommon;
import com.p2p.core.network.NetManager;
import com.p2p.core.utils.ThreadPoolManager;

import org.json.JSONObject;

public class ChangePassword extends BaseActivity {
	private ImageView backButton;
	private TextView saveButton;
	private ClearEditText oldPasswordEdit;
	private ClearEditText newPasswordEdit;
	private ClearEditText confirmPasswordEdit;
	/**
	 * Opened in onCreate on the "user" file. The save path reads "email" and "password" from it,
	 * and ChangePasswordHandler writes the new password back.
	 */
	SharedPreferences preferences;

	String oldPassword;
	String newPassword;
	/**
	 * Written by the pool thread from the PasswordChanger result. It is read by modifyPassword and
	 * by ChangePasswordHandler, which clears it when a non-null reply arrives.
	 */
	boolean changing;
	Handler handler = new ChangePasswordHandler(this);

	private void initViews() {
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.change_password);
		backButton = (ImageView) findViewById(R.id.iv_top_back);
		saveButton = (TextView) findViewById(R.id.tv_save_change_password);
		oldPasswordEdit = (ClearEditText) findViewById(R.id.cet_old_pawd);
		newPasswordEdit = (ClearEditText) findViewById(R.id.cet_new_pawd);
		confirmPasswordEdit = (ClearEditText) findViewById(R.id.cet_again_pawd);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		oldPasswordEdit.setOnClickListener(this);
		newPasswordEdit.setOnClickListener(this);
		confirmPasswordEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_top_back:
				finish();
				break;
			case R.id.cet_old_pawd:
				this.oldPasswordEdit.addTextChangedListener(new OldPasswordWatcher(this));
				break;
			case R.id.cet_new_pawd:
				this.newPasswordEdit.addTextChangedListener(new NewPasswordWatcher(this));
				break;
			case R.id.cet_again_pawd:
				this.confirmPasswordEdit.addTextChangedListener(new ConfirmPasswordWatcher(this));
				break;
			case R.id.tv_save_change_password:
				// All three values are trimmed, so a field holding only spaces counts as empty and
				// triggers the three_null toast.
				oldPassword = this.oldPasswordEdit.getText().toString().trim();
				newPassword = this.newPasswordEdit.getText().toString().trim();
				// The confirmation goes only to PasswordChanger; the server request sends
				// newPassword in its place.
				final String confirmPassword = this.confirmPasswordEdit.getText().toString().trim();

				if (oldPassword.length() == 0 ||
						newPassword.length() == 0 ||
						confirmPassword.length() == 0) {
					Toast.makeText(this, R.string.three_null, Toast.LENGTH_SHORT).show();
					return;
				}
				// Both requests wait for their replies, so they run on the pool; the socket refuses
				// them on the UI thread.
				ThreadPoolManager.getInstance().addTask(() -> {
				// Missing preference keys fall back to an empty string before being passed to
				// PasswordChanger.
				changing = PasswordChanger.create(
						preferences.getString("email", ""),
						preferences.getString("password", "")
				).changePassword(oldPassword, newPassword, confirmPassword);
				// Returns null when changing is false; ChangePasswordHandler then shows
				// save_failed and leaves the screen open.
				JSONObject data = modifyPassword();
				// Handled on the UI thread, whose looper the handler was made on.
				Message msg = handler.obtainMessage(ChangePasswordHandler.CHANGE_PASSWORD_CTOS, data);
				handler.sendMessage(msg);
				});
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		initViews();
		bindListeners();
	}

	/**
	 * Runs on the pool thread. When changing is true, it sends the global session key, the stored
	 * account's sessionId, the old password and the new password twice, and returns the server's
	 * JSON. Otherwise it returns null without any request.
	 */
	final JSONObject modifyPassword() {
		JSONObject data = null;

		if (changing) {
			AccountInfo account = AccountStore.getInstance().getAccount(this);
			data = NetManager.getInstance(this).modifyLoginPassword(
					NpcCommon.sessionKey,
					account.sessionId,
					oldPassword,
					newPassword,
					newPassword
			);
		}

		return data;
	}
}
