/*
 * Draws page-load progress for BrowserActivity by changing the right padding of its progressFill
 * view and showing its progressBar. When loading completes, the bar fades out, and
 * ProgressAnimationListener hides it once the fade ends.
 */
package com.milazo.android.matome_blog.activity;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.milazo.android.matome_blog.App;

final class BrowserChromeClient extends WebChromeClient
{
	final BrowserActivity		activity;

	BrowserChromeClient(final BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(final WebView view, final int progress)
	{
		if (App.debug)
			Log.d(BrowserActivity.TAG, "Progress" + progress);

		if (progress < 100)
		{
			// The padding is the unloaded share of the fill's width, e.g. width 400 at progress 30
			// gives 400*70/100 = 280, which leaves 120 px filled; a width of 0 before layout gives
			// padding 0.
			final int pad = (this.activity.progressFill.getWidth() * (100 - progress)) / 100;
			this.activity.progressFill.setPadding(0, 0, pad, 0);

			this.activity.progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			this.activity.progressFill.setPadding(0, 0, 0, 0);

			// Fades from fully opaque to transparent over 2000 ms; the listener sets the bar to
			// GONE afterwards so it no longer takes space.
			final Animation animation = new AlphaAnimation(1, 0);
			animation.setDuration(2000);
			animation.setAnimationListener(new ProgressAnimationListener(this));
			this.activity.progressBar.startAnimation(animation);
		}
	}
}
