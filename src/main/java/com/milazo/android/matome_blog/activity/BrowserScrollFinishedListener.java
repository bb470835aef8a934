/*
 * When an automatic scroll finishes, resets the browser activity's currentLevel to 0 and then asks
 * it to refresh its screen state.
 */
package com.milazo.android.matome_blog.activity;

import com.milazo.android.common.widget.OnAutoScrollFinishedListener;

final class BrowserScrollFinishedListener implements OnAutoScrollFinishedListener
{
	final BrowserActivity		activity;

	BrowserScrollFinishedListener(final BrowserActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onFinished()
	{
		// Set before updateScreenState so that the refresh sees level 0.
		this.activity.currentLevel = 0;
		this.activity.updateScreenState();
	}
}
