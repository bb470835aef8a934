/*
 * Wraps an Intent so that MainActivity can start it later from any place that accepts a Runnable.
 * The intent is fixed when the Runnable is built.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;

final class LaunchIntentRunnable implements Runnable
{
	final MainActivity		activity;
	private final Intent	intent;

	LaunchIntentRunnable(final MainActivity activity, final Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void run()
	{
		this.activity.startActivity(intent);
	}
}
