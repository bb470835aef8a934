package com.milazo.android.common.widget;

/** PullHeaderListView のヘッダ状態の通知を受ける。 */
public interface PullHeaderCallback {
	/** A refresh was started (release or header click): start the reload. */
	void onRefreshStart();

	/** The header went back to idle. */
	void onHeaderReset();

	/** Pulled, but not far enough to refresh. */
	void onPullDown();

	/** Pulled far enough that a release refreshes. */
	void onPullRelease();
}
