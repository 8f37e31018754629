/*
 * Shows a dialog-style screen that offers, starts or cancels a firmware update for the Contact
 * passed as "contact". If the "isUpdate" extra is true, showUpdateOffer builds the offer from the
 * contact's fields. Otherwise a spinner shows and P2PHandler.checkDeviceUpdate is called; the
 * replies come back as broadcasts to updateReceiver. Pressing update calls doDeviceUpdate and
 * clears isUpdate, so the same button then closes the screen. The finish override plays an exit
 * animation instead of closing, and onDestroy unregisters the receiver and calls
 * cancelDeviceUpdate.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.p2p.core.P2PHandler;

public class CameraUpdateActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	LinearLayout mainLayout;
	RelativeLayout layoutButton1;
	RelativeLayout layoutButton2;
	TextView contentText;
	TextView button1Text;
	TextView button2Text;
	ProgressBar progressBar;
	boolean isFinishing = false;
	/**
	 * While true, button1 starts the update; once doDeviceUpdate is called it becomes false, and
	 * button1 then finishes the screen.
	 */
	boolean isUpdate = false;
	boolean isUpdateAvailable = false;
	Contact contact;
	boolean isReceiverRegistered;

	/**
	 * Built when the field is initialized, bound to this activity, and registered in onCreate
	 * through registerUpdateReceiver.
	 */
	private BroadcastReceiver updateReceiver = new CameraUpdateReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);
		setContentView(R.layout.activity_camera_update);

		context = this;
		contact = (Contact) getIntent().getSerializableExtra("contact");
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		isUpdateAvailable = isUpdate;

		setupViews();
		registerUpdateReceiver();
	}

	public void registerUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yoosee.ACK_RET_CHECK_DEVICE_UPDATE");
		intentFilter.addAction("com.yoosee.RET_CHECK_DEVICE_UPDATE");

		intentFilter.addAction("com.yoosee.ACK_RET_DO_DEVICE_UPDATE");
		intentFilter.addAction("com.yoosee.RET_DO_DEVICE_UPDATE");
		intentFilter.addAction("com.yoosee.ACK_RET_CANCEL_DEVICE_UPDATE");
		intentFilter.addAction("com.yoosee.RET_CANCEL_DEVICE_UPDATE");
		intentFilter.addAction("com.yoosee.RET_DEVICE_NOT_SUPPORT");

		AppBroadcaster.registerReceiver(context, updateReceiver, intentFilter);
		
		isReceiverRegistered = true;
	}

	public void setupViews() {
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		layoutButton1 = (RelativeLayout) findViewById(R.id.layout_button1);
		layoutButton2 = (RelativeLayout) findViewById(R.id.layout_button2);
		contentText = (TextView) findViewById(R.id.content_text);
		button1Text = (TextView) findViewById(R.id.button1_text);
		button2Text = (TextView) findViewById(R.id.button2_text);
		progressBar = (ProgressBar) findViewById(R.id.content_progress);

		// The default layout is a single cancel button. The isUpdate branch below may replace it
		// with the two-button offer.
		layoutButton1.setVisibility(View.VISIBLE);
		layoutButton2.setVisibility(View.GONE);
		button1Text.setText(R.string.cancel);

		button1Text.setOnClickListener(this);
		button2Text.setOnClickListener(this);

		if (isUpdate) {
			showUpdateOffer();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			
			contentText.setVisibility(View.GONE);
			layoutButton1.setVisibility(View.VISIBLE);
			layoutButton2.setVisibility(View.GONE);
			button1Text.setText(R.string.cancel);

			// The contact must be non-null here. The result doesn't come back from this call; it
			// arrives as one of the actions registered in registerUpdateReceiver.
			P2PHandler.getInstance().checkDeviceUpdate(contact.contactId, contact.contactPassword);
		}

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in);
		mainLayout.startAnimation(anim);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isReceiverRegistered) {
			// The flag is cleared before unregistering, so the receiver is unregistered only once
			// even if this code is reached again.
			isReceiverRegistered = false;
			AppBroadcaster.unregisterReceiver(this, updateReceiver);
		}

		// cancelDeviceUpdate is sent on every destroy, whether or not an update was started. So
		// closing during a download asks the device to cancel it.
		P2PHandler.getInstance().cancelDeviceUpdate(contact.contactId, contact.contactPassword);
	}

	@Override
	public void finish() {
		// super.finish is not called here, so the activity stays open while scale_out plays. In
		// the code shown, super.finish is reached only through finishDirectly.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out);
		anim.setAnimationListener(new CameraUpdateAnimationListener(this));
		mainLayout.startAnimation(anim);
	}

	// Closes the activity for real once the exit animation has run
	void finishDirectly() {
		super.finish();
	}

	/**
	 * Update 1 offers up_version, and 72 offers an update from the SD card. Any other value keeps
	 * the single cancel button.
	 */
	void showUpdateOffer() {
		// Both offer branches show both buttons, with button1 set to update now and button2 to
		// next time. isUpdate is still true at this point, so button1 leads to doDeviceUpdate.
		if (contact.Update == 1) {
			isUpdateAvailable = true;
			progressBar.setVisibility(View.GONE);

			contentText.setText(context.getResources().getString(R.string.current_version_is) + contact.cur_version + "," + context.getResources().getString(R.string.can_update_to) + contact.up_version);
			contentText.setVisibility(View.VISIBLE);
			layoutButton1.setVisibility(View.VISIBLE);
			layoutButton2.setVisibility(View.VISIBLE);
			button1Text.setText(R.string.update_now);
			button2Text.setText(R.string.next_time);
		} else if (contact.Update == 72) {
			isUpdateAvailable = true;
			progressBar.setVisibility(View.GONE);

			contentText.setText(context.getResources().getString(R.string.current_version_is) + contact.cur_version + "," + context.getResources().getString(R.string.can_update_in_sd));
			contentText.setVisibility(View.VISIBLE);
			layoutButton1.setVisibility(View.VISIBLE);
			layoutButton2.setVisibility(View.VISIBLE);
			button1Text.setText(R.string.update_now);
			button2Text.setText(R.string.next_time);
		}
}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button1_text:
			// The screen switches to progress with a single cancel button, and the hidden text is
			// set to 0 %. Then the update is started and isUpdate is cleared. A second press of
			// button1 goes to finish, and onDestroy then cancels the update.
			if (isUpdate) {
				layoutButton1.setVisibility(View.VISIBLE);
				layoutButton2.setVisibility(View.GONE);

				progressBar.setVisibility(View.VISIBLE);
				contentText.setVisibility(View.GONE);

				button1Text.setText(R.string.cancel);
				contentText.setText(context.getResources().getString(R.string.down_device_update) + "0%");

				P2PHandler.getInstance().doDeviceUpdate(contact.contactId, contact.contactPassword);
				isUpdate = false;
			} else {
				finish();
			}
			break;
		case R.id.button2_text:
			// Next time closes the screen through the animated finish, and onDestroy still sends
			// cancelDeviceUpdate.
			finish();
			break;
		default:
			break;
		}
	}
}
