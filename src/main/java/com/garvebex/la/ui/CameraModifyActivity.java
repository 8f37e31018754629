/*
 * Edits one Contact that arrives as the serializable extra "contact". onCreate reads it before
 * initViews, which fills the id, name and password fields and shows the password row only when
 * contactType isn't 3. On save, the input is checked, then the contact gets the new name, the
 * typed password and the value of P2PHandler.EntryPassword. The contact is then written to
 * ContactStore and sent in a refresh broadcast. onActivityResult handles request codes 17, 18 and
 * 19, and the avatar bitmap is recycled in onDestroy.
 */
package com.garvebex.la.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.p2p.util.ImageUtil;
import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.widget.HeaderView;
import com.garvebex.la.ui.view.widget.MyPassLinearLayout;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.p2p.core.P2PHandler;

public class CameraModifyActivity extends BaseActivity {
	HeaderView headerView;
	Context context;
	RelativeLayout headerLayout;
	private Bitmap avatarBitmap;
	private ImageView backButton;
	Contact contact;

	EditText nameEdit;
	EditText pwdEdit;
	TextView idText;
	LinearLayout pwdLayout;

	private TextView saveButton;
	private MyPassLinearLayout passLayout;

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycleAvatar();
	}

	/**
	 * isRecycled is checked first so a bitmap is never recycled twice. The field is cleared
	 * afterwards so later calls do nothing.
	 */
	public void recycleAvatar() {
		Bitmap bitmap = avatarBitmap;
		if (bitmap != null && !bitmap.isRecycled()) {
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
	}

	/**
	 * contact must be non-null here, because its id and type are read for the avatar and the
	 * password row before the block that checks for null.
	 */
	public void initViews() {
		idText = (TextView) findViewById(R.id.contactId);
		nameEdit = (EditText) findViewById(R.id.contactName);
		pwdEdit = (EditText) findViewById(R.id.contactPwd);
		pwdEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		pwdLayout = (LinearLayout) findViewById(R.id.layout_device_pwd);
		headerView = (HeaderView) findViewById(R.id.header_img);
		headerView.loadAvatar(contact.contactId, false);
		TextView textView = (TextView) findViewById(R.id.tv_top_title);
		textView.setText(R.string.modify_contacts);
		backButton = (ImageView) findViewById(R.id.iv_top_back);
		saveButton = (TextView) findViewById(R.id.save);
		headerLayout = (RelativeLayout) findViewById(R.id.modify_header);
		// Type 3 contacts have no password row; saveContact skips the password checks for the same
		// type.
		if (contact.contactType != 3) {
			pwdLayout.setVisibility(View.VISIBLE);
		} else {
			pwdLayout.setVisibility(View.GONE);
		}

		passLayout = (MyPassLinearLayout) findViewById(R.id.ll_p);// 设置密码明文、暗文
		passLayout.setEditextListener(pwdEdit);

		if (contact != null) {
			idText.setText(contact.contactId);
			nameEdit.setText(contact.contactName);
			pwdEdit.setText(contact.userPassword);
			
		}
		headerLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	void saveContact() {
		String name = nameEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();

		// Blank input, or only whitespace, stops the save. An empty password returns in the branch
		// below, so pwd.charAt(0) never sees an empty string.
		if (name != null && name.trim().equals("")) {
			ToastUtil.showToast(context, R.string.input_contact_name);
			return;
		} else if (contact.contactType != 3) {
			if (pwd != null && pwd.trim().equals("")) {
				ToastUtil.showToast(context, R.string.input_contact_pwd);
				return;
			} else if (pwd.charAt(0) == '0' || pwd.length() > 30) {
				ToastUtil.showToast(context, R.string.device_password_invalid);
				return;
			}
		}

		// For type 3 the hidden field's text is still stored as the password.
		contact.contactName = name;
		contact.userPassword = pwd;
		// userPassword keeps the text as typed; contactPassword holds the value
		// P2PHandler.EntryPassword returns for it.
		String contactpwd = P2PHandler.getInstance().EntryPassword(pwd);
		contact.contactPassword = contactpwd;

		// The store is updated before the broadcast, and the broadcast also carries the changed
		// contact. Its action is one that CameraMainActivity's refresh receiver listens for.
		ContactStore.getInstance().updateContact(contact);

		Intent refreshIntent = new Intent();
		refreshIntent.setAction("com.yoosee.refresh.contants");
		refreshIntent.putExtra("contact", contact);
		AppBroadcaster.sendBroadcast(context, refreshIntent);

		ToastUtil.showToast(context, R.string.modify_success);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Code 17 takes a Bitmap from the "data" extra and saves it as "temp" under the fixed
		// path. A null intent or a missing extra throws NullPointerException, which is caught and
		// only logged.
		if (requestCode == 17) {
			try {
				//photo
				Bundle extras = intent.getExtras();
				avatarBitmap = (Bitmap) extras.get("data");
				Log.e("my", "" + avatarBitmap.getWidth() + ":" + avatarBitmap.getHeight());
				String fileName = "temp";
				String path = "/sdcard/yoosee/";
				ImageUtil.saveBitmap(avatarBitmap, path, fileName);
			} catch (NullPointerException e) {
				Log.e("my", "用户终止..");
			}
		} else if (requestCode == 18) {
			try {
				//相册中选取
				Uri uri = intent.getData();
				Bitmap bitmap_temp = ImageUtil.decodeUri(context, uri);
				avatarBitmap = ImageUtil.scaleBitmap(bitmap_temp, 500, 500);
				String fileName = "temp";
				String path = "/sdcard/yoosee/";
				ImageUtil.saveBitmap(avatarBitmap, path, fileName);
			} catch (NullPointerException e) {
				Log.e("my", "用户终止..");
			}

		} else if (requestCode == 19) {
			Log.e("my", "" + resultCode);
			// Only result code 1 reloads the header avatar and sends the same refresh broadcast as
			// saveContact.
			if(resultCode == 1){
				try {
					headerView.loadAvatar(contact.contactId, false);

					Intent refreshIntent = new Intent();
					refreshIntent.setAction("com.yoosee.refresh.contants");
					refreshIntent.putExtra("contact", contact);
					AppBroadcaster.sendBroadcast(context, refreshIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_back:
			finish();
			break;
		// Tapping the header is caught here but does nothing.
		case R.id.modify_header:
			break;
		case R.id.save:
			saveContact();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		setContentView(R.layout.activity_camera_modify);
		contact = (Contact) getIntent().getSerializableExtra("contact");
		context = this;
		initViews();
	}
}
