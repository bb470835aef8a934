/*
 * Shows the image view and hint text and fades both from transparent to opaque over 200 ms, after
 * first calling getOrCreateCache on the image view.
 */
package com.milazo.android.matome_blog.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 画像とヒントをフェードインで表示するタスク.
 */
final class FadeInRunnable
	implements Runnable
{
	final ImageLoadListener	owner;

	FadeInRunnable(final ImageLoadListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		this.owner.activity.imageView.getOrCreateCache();
		this.owner.activity.imageView.setVisibility(View.VISIBLE);
		this.owner.activity.hintText.setVisibility(View.VISIBLE);
		final Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(200);
		this.owner.activity.imageView.startAnimation(animation);
		// One animation instance drives both views, so they fade together.
		this.owner.activity.hintText.startAnimation(animation);
	}
}
