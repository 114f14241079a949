/*
 * Re-arms the two-press exit after the delay that onKeyDown posts.
 */
package com.selnoza.user;

class ExitResetTask implements Runnable {
	final CommonWebviewActivity activity;

	ExitResetTask(CommonWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exitArmed = true;
	}
}
