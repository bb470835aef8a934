/*
 * Maps a clicked tab view to a pager page. It searches MainActivity.tabIds for the view's id and
 * selects the page with that index.
 */
package com.milazo.android.matome_blog.activity;

import android.view.View;

final class TabClickListener implements View.OnClickListener
{
	final MainActivity		activity;

	TabClickListener(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		final int id = v.getId();

		// The first matching index wins, and an id missing from tabIds leaves the page unchanged.
		for (int i = 0; i < MainActivity.tabIds.length; i++)
			if (id == MainActivity.tabIds[i])
			{
				this.activity.viewPager.setCurrentItem(i);
				break;
			}
	}
}
