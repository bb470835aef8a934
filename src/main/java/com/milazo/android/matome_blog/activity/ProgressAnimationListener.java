/*
 * Completes the progress-bar fade started by BrowserChromeClient. When the alpha animation ends,
 * it sets the bar to GONE. The start and repeat callbacks do nothing.
 */
package com.milazo.android.matome_blog.activity;

import android.view.View;
import android.view.animation.Animation;

final class ProgressAnimationListener implements Animation.AnimationListener
{
	final BrowserChromeClient	chromeClient;

	ProgressAnimationListener(final BrowserChromeClient chromeClient)
	{
		this.chromeClient = chromeClient;
	}

	@Override
	public final void onAnimationEnd(final Animation animation)
	{
		// Reaches the bar through the chrome client's activity reference, so it acts on the same
		// activity that started the fade.
		this.chromeClient.activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(final Animation animation)
	{
	}
}
