package com.milazo.android.common.widget;

/**
 * Scrolls the view down by its speed on each run and posts itself again while scrolling is on.
 * Once the view cannot scroll further it stops and tells the view's listener.
 */
final class AutoScrollRunnable implements Runnable {
	static final long INTERVAL = 20; // ms

	final AutoScrollWebView view;

	AutoScrollRunnable(AutoScrollWebView view) {
		this.view = view;
	}

	public void run() {
		if (!view.scrolling)
			return;
		if (view.getScrollY() >= view.getMaxScrollY()) {
			view.stopScroll();
			if (view.listener != null)
				view.listener.onFinished();
			return;
		}
		view.scrollBy(0, view.speed);
		// startScroll may post this again while it is pending, so one chain is kept.
		view.removeCallbacks(this);
		view.postDelayed(this, INTERVAL);
	}
}
