package com.garvebex.la.ui;

import android.os.Message;

class ReportCheckedTask implements Runnable {
	/**
	 * The associated listener instance.
	 */
	final PlantRefreshListener owner;

	/**
	 * Constructor.
	 *
	 * @param owner The associated listener instance.
	 */
	ReportCheckedTask(PlantRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean checked = owner.activity.plantManager.isAllSelected();
		Message message = Message.obtain(owner.activity.handler, 2);
		// Message 2 carries the all-selected state in arg1 as 1 or 0.
		message.arg1 = checked ? 1 : 0;
		message.sendToTarget();
	}
}
