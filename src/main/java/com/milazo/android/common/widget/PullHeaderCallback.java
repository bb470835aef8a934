package com.milazo.android.common.widget;

/** PullHeaderListView のヘッダ状態の通知を受ける。 */
public interface PullHeaderCallback {
	/** A refresh was started (release or header click): start the reload. */
	void onHeaderReset();

	/** The header went back to idle. */
	void onPullDown();

	/** Pulled, but not far enough to refresh. */
	void onPullRelease();

	/** Pulled far enough that a release refreshes. */
	void onRefreshStart();
}
