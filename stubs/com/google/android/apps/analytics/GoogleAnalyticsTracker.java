// Stand-in for Google Analytics' GoogleAnalyticsTracker (analytics SDK, not included). Sends
// nothing: it records the tracked page names in order; getPageViews() lets a test read (or clear)
// them.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final List<String> pageViews = Collections.synchronizedList(new ArrayList<String>());

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Both arguments are ignored and no session opens, whereas the SDK starts a tracking session
	 * for the account here.
	 */
	public void startNewSession(String accountId, Context context) {
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	/** Dispatch: nothing is sent. */
	public void b() {
	}

	/** Stop session: nothing is held. */
	public void d() {
	}

	public List<String> getPageViews() {
		return pageViews;
	}
}
