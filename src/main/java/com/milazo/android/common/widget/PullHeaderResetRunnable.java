package com.milazo.android.common.widget;

/** Posted by notifyRefresh: tells the callback to start the reload. */
final class PullHeaderResetRunnable implements Runnable {
	final PullHeaderListView view;

	PullHeaderResetRunnable(PullHeaderListView view) {
		this.view = view;
	}

	public void run() {
		view.pullListener.onHeaderReset();
	}
}
