/*
 * Runs a firmware update on a BLE device through the DeviceConnector from BleScanner. onCreate
 * connects at once and appends progress lines to updateText. Each DeviceConnector.Listener
 * callback becomes a Message for UpdateHandler: 0 state, 1 connected, 2 OAD enabled, 3 error, 4
 * progress, 5 disconnected, 6 status, 7 OAD disabled. The update button starts the update only
 * once the connector is ready, then switches from the init view to the update view. Leaving during
 * an update goes through a confirmation dialog; otherwise the connector is released and the screen
 * finishes.
 */
package com.garvebex.la.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.ble.gatt.BleScanner;
import app.ble.gatt.DeviceConnector;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.ConfirmDialog;

public class DeviceBleUpdateActivity extends BaseActivity
		implements DeviceConnector.Listener {

	Handler handler = new UpdateHandler(this);
	ImageView connectStateView;
	ProgressBar initProgress;
	private ViewGroup initView;
	int lastState;
	/**
	 * Taken from BleScanner.isSelectedVersionInvalid in onCreate and passed to the connector
	 * before connecting.
	 */
	boolean oadSupported;
	Runnable oadTask = new BleUpdateRetryTask(this);
	private TextView updateButton;
	Runnable delayedTask = new BleUpdateCheckTask(this);
	ProgressBar updateProgress;
	TextView updateProgressText;
	TextView updateText;
	private ViewGroup updateView;
	DeviceConnector bleUpdater;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top_back:
				confirmExit();
				return;
			case R.id.iv_connect_state:
				// The state icon restarts the connection only when the link is up but the
				// connector is not yet ready.
				if (bleUpdater.isConnected() && !bleUpdater.isReady()) {
					bleUpdater.startConnect();
				}
				return;
			case R.id.tv_ble_update:
				// Presses are ignored until the connector is ready. Disabling the button after the
				// first accepted press keeps the update from starting twice.
				if (!bleUpdater.isReady()) return;
				showUpdateView(true);
				setUpdateButtonEnabled(false);
				bleUpdater.startUpdate();
				return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_details_ble);
		String name = getIntent().getStringExtra("name");
		// The title is the literal default when the name extra is null or empty; otherwise it is
		// the name followed by a suffix.
		String title = TextUtils.isEmpty(name) ? "设备" : name + "升级";
		((TextView) findViewById(R.id.tv_top_title)).setText(title);
		findViewById(R.id.iv_top_back).setOnClickListener(this);
		connectStateView = (ImageView) findViewById(R.id.iv_connect_state);
		initView = (ViewGroup) findViewById(R.id.rl_init_view);
		initProgress = (ProgressBar) findViewById(R.id.pb_ble_init_bar);
		updateView = (ViewGroup) findViewById(R.id.fl_update_view);
		updateProgress = (ProgressBar) findViewById(R.id.pb_update_progress);
		updateProgressText = (TextView) findViewById(R.id.tv_ble_update_progress_text);
		updateText = (TextView) findViewById(R.id.tv_ble_update_text);
		updateButton = (TextView) findViewById(R.id.tv_ble_update);
		updateButton.setOnClickListener(this);
		connectStateView.setOnClickListener(this);
		// The button starts disabled, and onClick also rejects presses until the connector is
		// ready.
		setUpdateButtonEnabled(false);
		updateText.append("连接设备\n");
		bleUpdater = BleScanner.getInstance().getConnector();
		oadSupported = BleScanner.getInstance().isSelectedVersionInvalid();
		bleUpdater.setOadSupported(oadSupported);
		bleUpdater.setListener(this);

		// If connect fails, a line is appended and the init bar stops spinning and is hidden.
		if (!bleUpdater.connect(getApplicationContext())) {
			updateText.append("没有找到设备\n");
			initProgress.setIndeterminate(false);
			initProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// The connector is released and its listener cleared before the reference is dropped, so
		// it no longer calls back into this activity.
		bleUpdater.release();
		bleUpdater.setListener(null);
		bleUpdater = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CommonUtils.logDebug("onKeyDown", "keyCode = " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void confirmExit() {
		// While an update runs, exit waits for the dialog's BleUpdateDialogListener; otherwise it
		// releases and finishes at once.
		if (bleUpdater.isUpdating()) {
			ConfirmDialog dialog = new ConfirmDialog(this,
					new BleUpdateDialogListener(this),
					"退出", "取消");
			dialog.setTitle("警告");
			dialog.setMessage("设备正在升级，退出将中断升级，是否继续退出？");
			dialog.show();
		} else {
			bleUpdater.release();
			finish();
		}
	}

	final void showUpdateView(boolean visible) {
		updateView.setVisibility(visible ? View.VISIBLE : View.GONE);
		initView.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	final void setUpdateButtonEnabled(boolean enabled) {
		updateButton.setEnabled(enabled);
		// The text turns white when the button is enabled and gray1 when disabled.
		updateButton.setTextColor(getResources().getColor(enabled ? R.color.white : R.color.gray1));
	}

	@Override
	public void onError(String errorInfo) {
		Message message = handler.obtainMessage(3);
		message.obj = errorInfo;
		message.sendToTarget();
	}

	@Override
	public void onOadDisabled(boolean isEnabled, String errorInfo) {
		CommonUtils.logDebug("StateChange", "onOadEnabled = " + errorInfo);
		// Only the what code 7 is sent; errorInfo is just logged.
		handler.sendEmptyMessage(7);
	}

	@Override
	public void onOadEnabled(boolean isEnabled, String errorInfo) {
		CommonUtils.logDebug("StateChange", "onOadEnabled = " + errorInfo);
		Message message = handler.obtainMessage(2);
		message.arg1 = isEnabled ? 1 : 0;
		// arg1 is 1 or 0 for isEnabled, and arg2 is fixed at -1.
		message.arg2 = -1;
		message.sendToTarget();
	}

	@Override
	public void onStateChanged(int newState) {
		Message message = handler.obtainMessage(0);
		message.arg1 = newState;
		message.sendToTarget();
	}

	@Override
	public void onConnected() {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onProgress(int state, int progress) {
		// arg1 is the state (0 done, 1 sending, 2 failed) and arg2 the progress in tenths of a
		// percent, e.g. 1 and 523 for 52.3%.
		Message message = Message.obtain(handler, 4);
		message.arg1 = state;
		message.arg2 = progress;
		message.sendToTarget();
	}

	@Override
	public void onDisconnected() {
		handler.sendEmptyMessage(5);
	}

	@Override
	public void onUpdateStatus(int status) {
		Message message = Message.obtain(handler, 6);
		message.arg1 = status;
		message.sendToTarget();
	}

}
