/*
 * Reacts to the outcome of PictureActivity's image load. On success it hides the progress views
 * and schedules FadeInRunnable 100 ms later on the activity's handler. On failure it defers to the
 * activity's showErrorAndFinish.
 */
package com.milazo.android.matome_blog.activity;

import android.util.Log;
import android.view.View;

import com.milazo.android.common.widget.ImageLoadError;
import com.milazo.android.common.widget.ImageViewEx;
import com.milazo.android.matome_blog.App;

final class ImageLoadListener implements com.milazo.android.common.widget.ImageLoadListener
{
	final PictureActivity		activity;

	ImageLoadListener(final PictureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(final ImageViewEx view)
	{
		this.activity.progressLayout.setVisibility(View.GONE);
		this.activity.progressText.setVisibility(View.GONE);

		// Drops any queued messages with what == 0 from the handler before the fade-in is posted.
		this.activity.handler.removeMessages(0);

		this.activity.handler.postDelayed(new FadeInRunnable(this), 100);
	}

	@Override
	public final void onImageLoadFailed(final String imageUrl, final ImageLoadError errorType)
	{
		if (App.debug)
			Log.d(PictureActivity.LOG_TAG, "ImageViewEx.Callback img_url=" + imageUrl + " cache_key=" + " B" + "ErrorType="
					+ errorType);

		this.activity.showErrorAndFinish();
	}
}
