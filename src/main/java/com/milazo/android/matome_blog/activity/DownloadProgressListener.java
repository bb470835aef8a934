/*
 * Receives real download percentages and updates the activity's percentage text and bar, sharing
 * the progress field with ProgressTickRunnable.
 */
package com.milazo.android.matome_blog.activity;

import com.milazo.android.common.util.ProgressListener;

/**
 * ダウンロードの進捗を受け取るリスナ.
 */
final class DownloadProgressListener
	implements ProgressListener
{
	final ImageDownloadCallback	owner;

	DownloadProgressListener(final ImageDownloadCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onProgress(final int progress)
	{
		// Progress only moves forward, so a real value below the simulated tick is ignored. Right
		// padding shrinks the bar: width 400 at 30% gives padding 280.
		if (progress >= this.owner.activity.progress)
		{
			this.owner.activity.progress = progress;
			this.owner.activity.progressText.setText(String.valueOf(this.owner.activity.progress) + "%");
			final int viewWidth = this.owner.activity.progressLayout.getWidth();
			this.owner.activity.progressLayout.setPadding(0, 0,
				(int) (viewWidth * (100 - this.owner.activity.progress) / 100d), 0);
		}
	}
}
