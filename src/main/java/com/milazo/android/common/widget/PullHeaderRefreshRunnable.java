package com.milazo.android.common.widget;

/** Posted by notifyRefresh: tells the callback to start the reload. */
final class PullHeaderRefreshRunnable implements Runnable {
	final PullHeaderListView view;

	PullHeaderRefreshRunnable(PullHeaderListView view) {
		this.view = view;
	}

	public void run() {
		view.pullListener.onRefreshStart();
	}
}
