/*
 * Simulated progress ticker that runs on the activity's handler and raises the shared progress
 * value one step at a time, at random intervals, until real progress overtakes it.
 */
package com.milazo.android.matome_blog.activity;

/**
 * ダウンロードの進捗表示を擬似的に少しずつ進める.<br/>
 */
final class ProgressTickRunnable
	implements Runnable
{
	final PictureActivity	activity;

	ProgressTickRunnable(final PictureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		this.activity.tick ++;
		// Rescheduling stops once tick reaches 93 or real progress is at or past the tick; for
		// example, tick 10 with progress 40 ends the chain.
		if ((this.activity.tick < 93) && this.activity.progress < this.activity.tick)
		{
			this.activity.progress = this.activity.tick;
			this.activity.progressText.setText(String.valueOf(this.activity.progress) + "%");
			final int viewWidth = this.activity.progressLayout.getWidth();
			this.activity.progressLayout.setPadding(0, 0, (int) (viewWidth * (100 - this.activity.progress) / 100d),
				0);
			// The next tick comes 300 to just under 2300 ms later.
			this.activity.handler.postDelayed(this, (long) (300 + (Math.random() * 2000.0)));
		}
	}
}
