/*
 * Restores a saved vertical scroll position in BrowserActivity once the WebView has drawn new
 * content. The saved value is cleared after use, so later pictures do not scroll the page again.
 */
package com.milazo.android.matome_blog.activity;

import android.graphics.Picture;
import android.util.Log;
import android.webkit.WebView;

import com.milazo.android.matome_blog.App;

final class BrowserPictureListener implements WebView.PictureListener {
	final BrowserActivity		activity;

	BrowserPictureListener(final BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onNewPicture(final WebView view, final Picture picture)
	{
		if (App.debug)
			Log.d(BrowserActivity.TAG, "called onNewPicture: mWebViewGoToY =" + this.activity.savedScrollY);

		// Zero or negative values mean nothing is pending, and those are ignored.
		if (this.activity.savedScrollY > 0)
		{
			final int y = this.activity.savedScrollY;

			if (App.debug)
				Log.d(BrowserActivity.TAG, "scrollTo 0," + y + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

			view.scrollTo(0, y);

			// Reset after scrolling so that only the first picture after a restore moves the view.
			this.activity.savedScrollY = 0;
		}
	}
}
