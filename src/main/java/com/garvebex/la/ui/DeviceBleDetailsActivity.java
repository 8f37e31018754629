/*
 * Shows one BLE central-control device in two tabs: sensor readings at index 0 and plant control
 * at index 1. It opens on the control tab. onCreate builds the device model from BleScanner, opens
 * a GATT session, registers itself as its listener and connects. Each GattConnection callback
 * becomes a Message for BleDetailsHandler on the UI thread: 0 ready, 1 values updated, 2 init
 * result, 3 state, 4 pair, 5 item result, 7 error, 8 status code. Leaving through the back icon or
 * the BACK key closes the session and finishes by page name. Lifecycle methods set the sensor sync
 * interval and interrupt sensorSyncThread when the screen finishes.
 */
package com.garvebex.la.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.ble.gatt.BleScanner;
import app.ble.gatt.DeviceListManager;
import app.ble.gatt.GattConnection;
import app.util.ActivityStack;

import com.garvebex.gillii.protocol.terminal.object.BleDevice;
import com.garvebex.gillii.protocol.terminal.object.Power;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.device.PlantControlFragment;
import com.garvebex.la.ui.device.SensorFragment;
import com.garvebex.la.ui.view.LoadingDialog;

public class DeviceBleDetailsActivity extends BaseActivity
		implements GattConnection.GattListener {

	private CheckedTextView[] tabs;
	ImageView connectStateView;
	private LinearLayout onlineNotice;
	/**
	 * Indexed the same way as tabs: 0 is SensorFragment, 1 is PlantControlFragment.
	 */
	Fragment[] fragments;
	LoadingDialog loadingDialog;
	GattConnection bleConnection;
	/**
	 * Interrupted in onPause when finishing, and in onDestroy when finished is false.
	 */
	Thread sensorSyncThread;
	Runnable sensorSyncTask = new SensorSyncRunnable(this);
	Handler handler = new BleDetailsHandler(this);

	private CentralControlDevice device;
	private String address;
	private BleScanner bleManager;
	boolean exiting;
	/**
	 * finished is set true in onCreate. onDestroy interrupts sensorSyncThread only if finished is
	 * false.
	 */
	boolean finished;
	/**
	 * 120000 ms (2 minutes) while resumed, and 300000 ms (5 minutes) after a pause that is not
	 * finishing.
	 */
	int syncIntervalMillis;
	private boolean typeLight;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top_back:
				bleConnection.close();
				exiting = true;
				// Closes the session and finishes by the tag that getPageName returns. The BACK key
				// does the same.
				ActivityStack.finishByNames(new String[] {"DeviceBleDetails"});
				return;
			case R.id.ctv_device_monitor:
				// Tapping the tab that is already checked returns without starting a fragment
				// transaction.
				if (tabs[0].isChecked()) return;
				switchTab(0);
				break;
			case R.id.ctv_device_control:
				if (tabs[1].isChecked()) return;
				switchTab(1);
				break;
			case R.id.iv_connect_state:
				// Tapping the state icon reconnects only when the session is not connected.
				if (bleConnection.isConnected()) return;
				bleConnection.reconnect(true);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.push(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_details);
		typeLight=getIntent().getBooleanExtra("typeLight",false);
		String address = getIntent().getStringExtra("address");
		this.address = address;
		bleManager = BleScanner.getInstance();
		BleDevice device = bleManager.getDeviceByAddress(address);
		// The model is the scanner's central device. The entry looked up by address only supplies
		// its showName, and only when it is found.
		this.device = bleManager.getCentralDevice();
		if (device != null) this.device.name = device.showName;
		// With typeLight set, a Power entry with id 3 is added only while the list has fewer than
		// three entries; for example a list of size 2 becomes 3.
		if(typeLight&&(this.device.power.size()<3)){
			this.device.power.add(new Power(3,false,"光照"));
		}
		this.device.id = DeviceListManager.getInstance().toDeviceId(address);
		bleConnection = BleScanner.getInstance().openSession();
		bleConnection.setListener(this);
		finished = true;
		initViews();
		// Must run after initViews, which fills the fragments and tabs arrays that switchTab
		// indexes.
		switchTab(1);

		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		loadingDialog.setMessage("连接设备...");

		// When connect returns false, the user gets a toast and the state icon turns gray.
		if (!bleConnection.connect(this)) {
			CommonUtils.showSingleToast(this, "无法连接到设备");
			connectStateView.setImageResource(R.drawable.point_gray);
		}
	}

	@Override
	public void onDestroy() {
		// Drops pending messages and sensorSyncTask so none of them runs after destruction.
		if (handler != null) handler.removeCallbacksAndMessages(null);
		bleConnection.close();
		if (!finished) {
			finished = true;
			sensorSyncThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onError(String error) {
		// The error string travels in obj with what 7.
		Message.obtain(handler, 7, error).sendToTarget();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bleConnection.close();
			exiting = true;
			ActivityStack.finishByNames(new String[] {"DeviceBleDetails"});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFinishing()) {
			if (sensorSyncThread != null) {
				finished = true;
				sensorSyncThread.interrupt();
			}
		} else {
			syncIntervalMillis = 300000;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		syncIntervalMillis = 120000;
	}

	/**
	 * For index 0 the other tab is 1, and the reverse. The other fragment is hidden only if added
	 * and visible. The chosen one is shown if already added, or added to the container the first
	 * time. Both changes go into one transaction, committed after the check marks are set.
	 */
	private void switchTab(@IntRange(from = 0, to = 1) int index) {
		int other = index == 0 ? 1 : 0;
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		if (fragments[other].isAdded() && !fragments[other].isHidden()) {
			ft.hide(fragments[other]);
		}

		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.fl_details_container, fragments[index]);
		}

		tabs[index].setChecked(true);
		tabs[other].setChecked(false);
		ft.commit();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_top_title)).setText(device.name);
		findViewById(R.id.iv_top_back).setOnClickListener(this);
		connectStateView = (ImageView) findViewById(R.id.iv_connect_state);
		connectStateView.setVisibility(View.VISIBLE);
		onlineNotice = (LinearLayout) findViewById(R.id.ll_online_notice);
		fragments = new Fragment[]{
				SensorFragment.newInstance(device),
				PlantControlFragment.newInstance(device, bleConnection,typeLight)
		};
		tabs = new CheckedTextView[]{
				(CheckedTextView) findViewById(R.id.ctv_device_monitor),
				(CheckedTextView) findViewById(R.id.ctv_device_control)
		};
		// These method references route the tabs and state icon to the same onClick as the back
		// icon.
		tabs[0].setOnClickListener(this::onClick);
		tabs[1].setOnClickListener(this::onClick);
		connectStateView.setOnClickListener(this::onClick);
	}

	@Override
	public void onStatusCode(int code) {
		Message msg = Message.obtain(handler, 8);
		msg.arg1 = code;
		msg.sendToTarget();
	}

	@Override
	public void onReady() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onInitResult(boolean success, String error) {
		Message message = Message.obtain(handler, 2);
		// arg1 is 0 on success and -1 on failure. A failure also marks the session not ready and
		// passes the error in obj.
		message.arg1 = success ? 0 : -1;

		if (!success) {
			message.obj = error;
			bleConnection.setReady(false);
		}

		message.sendToTarget();
	}

	@Override
	public void onItemResult(int code, boolean success) {
		Message message = Message.obtain(handler, 5);
		message.arg1 = code;
		message.arg2 = success ? 1 : 0;
		message.sendToTarget();
	}

	@Override
	public void onStateChanged(int newState) {
		Message message = Message.obtain(handler, 3);
		message.arg1 = newState;
		message.sendToTarget();
	}

	@Override
	public void onPairResult(int code, int percentCompleted) {
		Message message = Message.obtain(handler, 4);
		message.arg1 = code;

		// arg2 carries the percentage only for a positive code and stays 0 otherwise.
		if (code > 0) {
			message.arg2 = percentCompleted;
		}

		message.sendToTarget();
	}

	@Override
	public void onValuesUpdated(int code, int percentCompleted) {
		// Posts what 1 with the code and percentage, then calls removeDevice on the session.
		Message.obtain(handler, 1, code, percentCompleted).sendToTarget();
		bleConnection.removeDevice();
	}

	@Override
	public String getPageName() {
		// Matches the name passed to ActivityStack.finishByNames by the back paths.
		return "DeviceBleDetails";
	}

}
