/*
 * Turns P2P core call events into app broadcasts that screens such as CallActivity listen for.
 * Accept, ready and reject also record a status of 1, 2 and 0 in InitStatus, so others can read
 * the call state without a receiver. Image-transfer changes only broadcast.
 */
package com.garvebex.la.camera;

import android.content.Intent;

import app.p2p.setting.InitStatus;

import com.landalia.global.AppBroadcaster;
import com.p2p.core.P2PInterface;

/**
 * Relays the call events of the P2P core as app broadcasts and keeps InitStatus in step.
 */
public class P2PInitCallback implements P2PInterface.IP2P {

	@Override
	public void vAccept(int type, int scale) {
		InitStatus.setStatus(1);
		Intent intent = new Intent();
		intent.setAction("com.yoosee.P2P_ACCEPT");
		// Type and scale travel together as a two-element int array under the key type.
		intent.putExtra("type", new int[]{type, scale});
		AppBroadcaster.send(intent);
	}

	@Override
	public void vConnectReady() {
		InitStatus.setStatus(2);
		Intent intent = new Intent();
		intent.setAction("com.yoosee.P2P_READY");
		AppBroadcaster.send(intent);
	}

	@Override
	public void vReject(int reason) {
		InitStatus.setStatus(0);
		Intent intent = new Intent();
		intent.setAction("com.yoosee.P2P_REJECT");
		intent.putExtra("reason", reason);
		AppBroadcaster.send(intent);
	}

	@Override
	public void vChangeImageTransfer(int state) {
		Intent intent = new Intent();
		intent.setAction("com.yoosee.P2P_CHANGE_IMAGE_TRANSFER");
		intent.putExtra("state", state);
		AppBroadcaster.send(intent);
	}
}
