package com.milazo.android.common.widget;

import android.view.View;

/** A click on the header starts the refresh as a release past the threshold would. */
final class PullHeaderClickListener implements View.OnClickListener {
	final PullHeaderListView view;

	PullHeaderClickListener(PullHeaderListView view) {
		this.view = view;
	}

	public void onClick(View v) {
		if (view.state != 4) {
			view.startRefresh();
			view.notifyRefresh();
		}
	}
}
