/*
 * Posted 100 ms after a rotation, it re-shows the hidden image view after getOrCreateCache, but
 * only when the view already holds a drawable, so an unloaded image stays invisible.
 */
package com.milazo.android.matome_blog.activity;

import android.view.View;

/**
 * 画面回転後に ImageView を再表示する.
 */
final class ShowImageViewRunnable
	implements Runnable
{
	final PictureActivity	activity;

	ShowImageViewRunnable(final PictureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (this.activity.imageView.getDrawable() != null)
		{
			this.activity.imageView.getOrCreateCache();
			this.activity.imageView.setVisibility(View.VISIBLE);
		}
	}
}
