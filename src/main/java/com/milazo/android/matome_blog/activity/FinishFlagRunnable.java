/*
 * A Runnable that, when run, passes its MainActivity to the static MainActivity.resetBackPressed
 * and, in debug builds, logs that the finish flag is now false.
 */
package com.milazo.android.matome_blog.activity;

import android.util.Log;

import com.milazo.android.matome_blog.App;

final class FinishFlagRunnable implements Runnable
{
	final MainActivity		activity;

	FinishFlagRunnable(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Runs resetBackPressed on the activity captured at construction.
		MainActivity.resetBackPressed(this.activity);

		if (App.debug)
			Log.d(MainActivity.TAG, "FinishFlag is false");
	}
}
