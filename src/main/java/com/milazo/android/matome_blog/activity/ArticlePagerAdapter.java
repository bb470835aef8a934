/*
 * Supplies the four pages of the main screen's pager, building a new fragment for each position
 * through that fragment class's newInstance factory, which also receives the position. Page order
 * is fixed by the switch: 0 new articles, 1 popular, 2 archive, 3 favorites. Because it extends
 * FragmentStatePagerAdapter, the fragment manager may drop pages and later ask getItem to rebuild
 * them.
 */
package com.milazo.android.matome_blog.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.milazo.android.matome_blog.fragment.ArchiveFragment;
import com.milazo.android.matome_blog.fragment.FavoriteFragment;
import com.milazo.android.matome_blog.fragment.NewArticleFragment;
import com.milazo.android.matome_blog.fragment.PopularFragment;

final class ArticlePagerAdapter extends FragmentStatePagerAdapter
{
	final MainActivity				activity;

	ArticlePagerAdapter(final MainActivity activity, final FragmentManager fm)
	{
		super(fm);

		this.activity = activity;
	}

	@Override
	public final int getCount()
	{
		// Must equal the number of switch cases in getItem; any position outside 0..3 reaches
		// default and returns null.
		return 4;
	}

	@Override
	public final Fragment getItem(final int position)
	{
		Fragment fragment = null;

		switch (position)
		{
			case 0:
				fragment = NewArticleFragment.newInstance(position);
				break;

			case 1:
				fragment = PopularFragment.newInstance(position);
				break;

			case 2:
				fragment = ArchiveFragment.newInstance(position);
				break;

			case 3:
				fragment = FavoriteFragment.newInstance(position);
				break;

			default:
				break;
		}

		return fragment;
	}
}
